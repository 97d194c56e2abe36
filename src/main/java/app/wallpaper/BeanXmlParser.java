/*
 * Converts beans to and from an XML form: a beans root holding one bean element, whose property
 * children carry a value attribute, a nested bean, a list, a map or a list-map. Parsing moves a
 * cursor-style XmlReader down into child elements and back up with toParent, and parseBean and
 * parseProperties call each other for nested beans. Serializing mirrors this with matched
 * startElement/endElement pairs in writeBean and passes string values through an optional
 * Translator. Both parse and serialize return null instead of throwing.
 */
package app.wallpaper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BeanXmlParser extends BeanParser {
	private Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Returns null when the root is not beans, or when any exception is logged. The root's xmlns
	 * must be a suffix of the expected namespace, and a missing xmlns makes endsWith throw, which
	 * also yields null. Only the first bean child of the root is parsed.
	 */
	@Override
	public Bean parse(String xml) {
		Bean bean = null;
		try {
			XmlReader reader = new XmlReader(xml);
			if (reader != null && reader.isRoot("beans")) {
				if (!"http://www.beans-config.example/config/beans".endsWith(reader.getAttribute("xmlns")))
					throw new BadRequestException("bad_request");
				if (!reader.toChild("bean"))
					throw new BadRequestException("bad_request");
				bean = parseBean(reader);
			}
		} catch (Exception e) {
			log.error(LogTag.niyongliang, "xml:{}", xml, e);
		}
		return bean;
	}

	/**
	 * Expects the reader on a bean element and leaves it there, because parseProperties returns to
	 * this element after visiting the property children. An empty or missing name throws, so a
	 * caller parsing a nested bean stores null in its place.
	 */
	private Bean parseBean(XmlReader reader) throws Exception {
		String data = reader.getAttribute("name");
		log.debug("data:{}", data);
		if (TextUtils.isEmpty(data)) {
			throw new Exception();
		}
		Bean simpleData = null;
		try {
			simpleData = createBean(data);
		} catch (Exception e) {
			log.error(LogTag.songwenjun, e);
			throw e;
		}
		log.info("[VTDDataHelper] simpleData = {}", simpleData);
		simpleData.setName(data);
		parseProperties(simpleData, reader);
		return simpleData;
	}

	/**
	 * Each property tries, in order, a value attribute (stored as a String), then a bean, list,
	 * map or list-map child, and a property that matches none of these sets nothing. Every branch
	 * that enters a child calls toParent, so the cursor is back on the property before
	 * toNextSibling.
	 */
	private void parseProperties(Bean b, XmlReader reader)
			throws XmlReadException {
		if (reader.toChild("property")) {
			do {
				String name = reader.getAttribute("name");
				String value = reader.getAttribute("value");
				if (value != null) {
					b.setProperty(name, value);
				} else if (reader.toChild("bean")) {
					Bean bean = null;
					try {
						bean = parseBean(reader);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					b.setProperty(name, bean);
					reader.toParent();

				} else if (reader.toChild("list")) {
					List<Object> list = new ArrayList<Object>();
					// For an empty list the cursor never leaves the list element, so the inner
					// toParent is skipped and the property still gets an empty list.
					if (reader.toFirstChild()) {
						do {
							// Children other than value or bean are passed over without adding an
							// item.
							String tag = reader.getElementName();
							if ("value".equals(tag)) {
								list.add(reader.getText());
							} else if ("bean".equals(tag)) {
								Bean bean = null;
								try {
									bean = parseBean(reader);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								list.add(bean);
							}
						} while (reader.toNextSibling());
						reader.toParent();
					}
					b.setProperty(name, list);
					reader.toParent();

				} else if (reader.toChild("map")) {
					// HashMap keeps no entry order, and when a key repeats, the last entry's value
					// wins.
					Map<String, Object> map = new HashMap<String, Object>();
					if (reader.toChild("entry")) {
						do {
							String key = reader.getAttribute("key");
							String nvalue = reader.getAttribute("value");
							if (nvalue != null) {
								map.put(key, nvalue);
							} else if (reader.toChild("bean")) {
								Bean bean = null;
								try {
									bean = parseBean(reader);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								map.put(key, bean);
								reader.toParent();
							}
						} while (reader.toNextSibling("entry"));
						reader.toParent();
					}
					b.setProperty(name, map);
					reader.toParent();

				} else if (reader.toChild("list-map")) {
					// Entries are handled the same way as in the map branch but are stored in a
					// ListMap.
					ListMap listMap = new ListMap();
					if (reader.toChild("entry")) {
						do {
							String key = reader.getAttribute("key");
							String nvalue = reader.getAttribute("value");
							if (nvalue != null) {
								listMap.put(key, nvalue);
							} else if (reader.toChild("bean")) {
								Bean bean = null;
								try {
									bean = parseBean(reader);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								listMap.put(key, bean);
								reader.toParent();
							}
						} while (reader.toNextSibling("entry"));
						reader.toParent();
					}
					b.setProperty(name, listMap);
					reader.toParent();
				}
			} while (reader.toNextSibling("property"));
			reader.toParent();
		}
	}

	@Override
	public String serialize(Bean bean, Translator translator) {
		// Returns null for a null bean or when writing throws. One such case is a list item that
		// is neither a Bean nor a String, which makes the cast fail.
		String xml = null;
		if (bean != null) {
			try {
				XmlWriter writer = new XmlWriter("beans");
				writer.setNamespace("http://www.beans-config.example/config/beans");
				writer.setAttribute("version", "1.0");
				writeBean(writer, bean, translator);
				xml = writer.toXml();
			} catch (Exception e) {
			}
		}
		return xml;
	}

	/**
	 * Writes one bean element and one property element for each non-null property. Null properties
	 * are skipped, so after parsing they are absent, not null. Values are matched as Bean, List,
	 * Map, ListMap, and anything else is written as its String.valueOf text: an Integer 5 is
	 * written as value "5" and parses back as the String "5". Only string values pass through the
	 * translator; names and keys do not.
	 */
	private void writeBean(XmlWriter writer, Bean bean, Translator translator)
			throws XmlWriteException {
		writer.startElement("bean");
		writer.setAttribute("name", bean.getName());
		for (String name : bean.getPropertyNames()) {
			Object value = bean.getProperty(name);
			if (value == null)
				continue;
			writer.startElement("property");
			writer.setAttribute("name", name);
			if (Bean.class.isAssignableFrom(value.getClass())) {
				Bean b = (Bean) value;
				if (b != null) {
					writeBean(writer, b, translator);
				}
			} else if (List.class.isAssignableFrom(value.getClass())) {
				List<Object> list = (List<Object>) value;
				writer.startElement("list");
				for (Object o : list) {
					if (o == null)
						continue;
					if (Bean.class.isAssignableFrom(o.getClass())) {
						writeBean(writer, (Bean) o, translator);
					} else {
						String v = (String) o;
						if (v != null) {
							if (translator != null) {
								v = translator.translate(v);
							}
							writer.addTextElement("value", v);
						}
					}
				}
				// Closes the list element; the enclosing property element is closed after the
				// branch chain.
				writer.endElement();
			} else if (Map.class.isAssignableFrom(value.getClass())) {
				writer.startElement("map");
				Map<String, Object> map = (Map<String, Object>) value;
				for (String key : map.keySet()) {
					Object v = map.get(key);
					// A null map value still gets an entry element that holds only its key.
					writer.startElement("entry");
					writer.setAttribute("key", key);
					if (v != null) {
						if (Bean.class.isAssignableFrom(v.getClass())) {
							writeBean(writer, (Bean) v, translator);
						} else {
							String nvalue = (String) v;
							if (translator != null) {
								nvalue = translator.translate(nvalue);
							}
							writer.setAttribute("value", nvalue);
						}
					}
					writer.endElement();
				}
				writer.endElement();
			} else if (ListMap.class.isAssignableFrom(value.getClass())) {
				writer.startElement("list-map");
				ListMap map = (ListMap) value;
				for (String key : map.keys()) {
					Object v = map.get(key);
					writer.startElement("entry");
					writer.setAttribute("key", key);
					if (v != null) {
						if (Bean.class.isAssignableFrom(v.getClass())) {
							writeBean(writer, (Bean) v, translator);
						} else {
							String nvalue = (String) v;
							if (translator != null) {
								nvalue = translator.translate(nvalue);
							}
							writer.setAttribute("value", nvalue);
						}
					}
					writer.endElement();
				}
				writer.endElement();
			} else {
				String v = String.valueOf(value);
				if (translator != null) {
					v = translator.translate(v);
				}
				writer.setAttribute("value", v);
			}
			writer.endElement();
		}
		writer.endElement();
	}
}
