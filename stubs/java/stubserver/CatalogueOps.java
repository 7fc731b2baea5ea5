/*
 * Part of the backend replacement (see StubServer): the ops for categories, artists, works and search (getCatList, getCat*, getAuthorDetail, getSearchPage).
 */
package stubserver;

class CatalogueOps {

	static void register(StubServer server) {
	}
}
