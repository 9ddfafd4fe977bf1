package webradio.disneychannel.parse;

import org.w3c.dom.NodeList;

/**
 * Every getter catches any failure, including a missing node or a null child, and returns a
 * default instead of throwing.
 */
public class ParseUtils implements IParser
{
	/**
	 * Type du morceau
	 * @param nodes La liste de nœuds passée dans le XML
	 */
	public String getType(NodeList nodes)
	{
		String res = null;
		try
		{
			// The type is expected as the text of the third node. "SINGLE" is used when it is
			// absent.
			res = nodes.item(2).getFirstChild().getNodeValue();
		}
		catch (Exception e)
		{
			// res est déjà null
		}

		if (res == null) res = "SINGLE";

		return res;
	}

	/**
	 * Titre de ce qui défile
	 * @param nodes La liste de nœuds passée dans le XML
	 */
	public String getTitle(NodeList nodes)
	{
		String res = null;
		try
		{
			res = nodes.item(0).getFirstChild().getNodeValue();
		}
		catch (Exception e)
		{
			// res est déjà null
		}

		if (res == null) res = "";

		return res;
	}

	/**
	 * Artiste de ce qui défile
	 * @param nodes La liste de nœuds passée dans le XML
	 */
	public String getArtiste(NodeList nodes)
	{
		String res = null;

		try
		{
			// The loop does not stop at the first match, so the last "artists" node found wins.
			for (int i = 0; i < nodes.getLength(); i++)
				if (nodes.item(i).getNodeName().equals("artists"))
				{
					res = nodes.item(i).getFirstChild().getFirstChild().getTextContent();
				}
		}
		catch (Exception e)
		{
			// res est déjà null
		}

		if (res == null) res = "";

		return res;
	}

	/**
	 * Fournit le contenu texte du deuxième nœud comme cover.
	 * @param nodes La liste de nœuds passée dans le XML
	 * @param ressource Chaîne de ressources (non utilisée)
	 */
	public String getCover(NodeList nodes, String ressource)
	{
		String res = null;

		try
		{
			// Here getTextContent takes the whole text of the second node, not just its first
			// child.
			res = nodes.item(1).getTextContent();
		}
		catch (Exception e)
		{
			// res reste null
		}

		if (res == null) res = "";

		return res;
	}
}
