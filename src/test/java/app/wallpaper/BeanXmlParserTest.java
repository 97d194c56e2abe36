/*
 * Serializes a Bean tree with nested beans, a list, a HashMap and an order-keeping ListMap, parses
 * the XML back, and checks the text re-serializes identically and the values survive. A translator
 * passed to serialize is checked to change values but not bean names. The second test lists inputs
 * that parse rejects with null rather than an exception.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeanXmlParserTest {
    private static final String NS = "xmlns=\"http://www.beans-config.example/config/beans\"";
    private final BeanXmlParser parser = new BeanXmlParser();

    @Test
    public void valuesNestedBeansListsMapsAndListMapsParseBackEqual() {
        Bean item = new Bean("item");
        item.setProperty("id", "7");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("w", "720");
        map.put("thumb", item);
        ListMap order = new ListMap();
        order.put("z", "last");
        order.put("a", item);
        Bean theme = new Bean("theme");
        // Includes characters XML must escape (&, <, >) and, on the next line, whitespace (\r\n,
        // \t), so both must come back unchanged.
        theme.setProperty("title", "Sea & <Sky>");
        theme.setProperty("note", "line one\r\nline two\ttabbed");
        theme.setProperty("item", item);
        theme.setProperty("tags", Arrays.asList("sea", item));
        theme.setProperty("sizes", map);
        theme.setProperty("order", order);

        String xml = parser.serialize(theme, null);
        Bean back = parser.parse(xml);
        // Serializing the parsed result yields the same string, so nothing is lost or reordered in
        // the round trip.
        assertEquals(xml, parser.serialize(back, null));
        assertEquals("Sea & <Sky>", back.getProperty("title"));
        assertEquals("line one\r\nline two\ttabbed", back.getProperty("note"));
        assertEquals("7", ((Bean) back.getProperty("item")).getProperty("id"));
        assertEquals("7", ((Bean) ((List<?>) back.getProperty("tags")).get(1)).getProperty("id"));
        assertEquals("720", ((Map<?, ?>) back.getProperty("sizes")).get("w"));
        // ListMap keys come back in insertion order, "z" then "a", not sorted.
        assertEquals(Arrays.asList("z", "a"), ((ListMap) back.getProperty("order")).keys());
        // A translator rewrites values only.
        Bean upper = parser.parse(parser.serialize(theme, String::toUpperCase));
        // The translator rewrote the value to upper case, while the bean name below stays "theme".
        assertEquals("SEA & <SKY>", upper.getProperty("title"));
        assertEquals("theme", upper.getName());
    }

    @Test
    public void wrongRootOrNamespaceOrANamelessBeanGiveNull() {
        // Each null case fails one rule: a root that is not "beans", a foreign namespace, no
        // namespace, a bean without a name, and text that is not XML.
        assertNull(parser.parse("<bean name=\"x\"/>"));
        assertNull(parser.parse("<beans xmlns=\"http://other.example/b\"><bean name=\"x\"/></beans>"));
        assertNull(parser.parse("<beans><bean name=\"x\"/></beans>"));
        assertNull(parser.parse("<beans " + NS + "><bean/></beans>"));
        assertNull(parser.parse("not xml"));
        assertEquals("x", parser.parse("<beans " + NS + "><bean name=\"x\"/></beans>").getName());
    }
}
