package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeanXmlParserTest {
    private static final String NS = "http://www.beans-config.example/config/beans";
    private final BeanXmlParser parser = new BeanXmlParser();

    @Test
    public void beanWithValueNestedBeanListMapAndListMapParsesBackEqual() {
        Bean author = new Bean("author");
        author.setProperty("name", "Li <Wei>");
        Bean item = new Bean("item");
        item.setProperty("id", "7");
        List<Object> tags = new ArrayList<Object>(Arrays.asList("sea", item, "sky"));
        Map<String, Object> sizes = new HashMap<String, Object>();
        sizes.put("w", "720");
        sizes.put("thumb", item);
        ListMap order = new ListMap();
        order.put("z", "last");
        order.put("a", author);
        Bean theme = new Bean("theme");
        theme.setProperty("title", "Sea & Sky");
        theme.setProperty("author", author);
        theme.setProperty("tags", tags);
        theme.setProperty("sizes", sizes);
        theme.setProperty("order", order);
        theme.setProperty("count", 3);

        String xml = parser.serialize(theme, null);
        Bean back = parser.parse(xml);

        assertEquals("theme", back.getName());
        assertEquals("Sea & Sky", back.getProperty("title"));
        assertEquals("3", back.getProperty("count"));
        assertEquals("Li <Wei>", ((Bean) back.getProperty("author")).getProperty("name"));
        List<?> backTags = (List<?>) back.getProperty("tags");
        assertEquals("sea", backTags.get(0));
        assertEquals("7", ((Bean) backTags.get(1)).getProperty("id"));
        assertEquals("sky", backTags.get(2));
        Map<?, ?> backSizes = (Map<?, ?>) back.getProperty("sizes");
        assertEquals("720", backSizes.get("w"));
        assertEquals("item", ((Bean) backSizes.get("thumb")).getName());
        ListMap backOrder = (ListMap) back.getProperty("order");
        assertEquals(Arrays.asList("z", "a"), backOrder.keys());
        assertEquals("author", ((Bean) backOrder.get("a")).getName());
        // Parsed back it writes the same document.
        assertEquals(xml, parser.serialize(back, null));
    }

    @Test
    public void translatorRewritesValuesOnly() {
        Bean bean = new Bean("b");
        bean.setProperty("title", "hello");
        String xml = parser.serialize(bean, new Translator() {
            @Override
            public String translate(String value) {
                return value.toUpperCase();
            }
        });
        Bean back = parser.parse(xml);
        assertEquals("b", back.getName());
        assertTrue(back.getPropertyNames().contains("title"));
        assertEquals("HELLO", back.getProperty("title"));
    }

    @Test
    public void wrongRootWrongNamespaceOrNamelessBeanGiveNull() {
        assertNull(parser.parse("<bean name=\"x\"/>"));
        assertNull(parser.parse("<beans xmlns=\"http://other.example/beans2\"><bean name=\"x\"/></beans>"));
        assertNull(parser.parse("<beans><bean name=\"x\"/></beans>"));
        assertNull(parser.parse("<beans xmlns=\"" + NS + "\"><bean/></beans>"));
        assertNull(parser.parse("<beans xmlns=\"" + NS + "\"></beans>"));
        assertNull(parser.parse("not xml"));
        assertNull(parser.serialize(null, null));
        assertEquals("x", parser.parse("<beans xmlns=\"" + NS + "\"><bean name=\"x\"/></beans>").getName());
    }
}
