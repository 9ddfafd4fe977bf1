/*
 * Parses a track holding only an empty title and checks the value ParseUtils returns for each
 * field.
 */
package webradio.disneychannel.parse;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.NodeList;

/** ParseUtils falls back to its defaults for a track's missing children. */
public class ParseUtilsTest {

	@Test
	public void missingNodesGiveTheDefaults() throws Exception {
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream("<track><title/></track>".getBytes(StandardCharsets.UTF_8)))
				.getDocumentElement().getChildNodes();
		ParseUtils parser = new ParseUtils();
		assertEquals("", parser.getTitle(nodes));
		// The cover comes back empty even though a previous cover, "old", is passed in; the type
		// falls back to SINGLE.
		assertEquals("", parser.getCover(nodes, "old"));
		assertEquals("SINGLE", parser.getType(nodes));
		assertEquals("", parser.getArtiste(nodes));
	}
}
