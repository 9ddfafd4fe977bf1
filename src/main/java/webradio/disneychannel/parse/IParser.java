package webradio.disneychannel.parse;

import org.w3c.dom.NodeList;

/**
 * Reads one track's fields from an XML node list. Implementations pick nodes by position or name,
 * so the expected XML layout is fixed by each implementation.
 */
public interface IParser
{
	/**
	 * Type du morceau
	 * @param nodes La liste de nœuds passée dans le XML
	 */
	String getType(NodeList nodes);

	/**
	 * Titre de ce qui défile
	 * @param nodes La liste de nœuds passée dans le XML
	 */
	String getTitle(NodeList nodes);

	/**
	 * Artiste de ce qui défile
	 * @param nodes La liste de nœuds passée dans le XML
	 */
	String getArtiste(NodeList nodes);

	/**
	 * Fournit la ressource cover.
	 * @param nodes La liste de nœuds passée dans le XML
	 * @param ressource Chaîne de ressources
	 */
	String getCover(NodeList nodes, String ressource);
}
