/*
 * Server stand-in: the file service (fileserver.example and files.example /fileservice) and the head pictures of images.example.
 */
package stubserver;

class FileApi {

	static void register(StubServer s) {
		s.route("POST", "/fileservice", FileApi::upload);
		s.route("GET", "/fileservice", FileApi::download);
		s.route("GET", "/photo/*", FileApi::photo);
	}

	/** POST /fileservice: keeps the multipart field fileinput and answers its new id as the whole body; optype knowledge puts it
	 * into the knowledge base's folder pid. A refused upload is answered with an error status, which the app's upload reads as
	 * a failure. */
	static Object upload(StubServer.Request req) {
		byte[] data = req.files.get("fileinput");
		if (data == null) {
			return new StubServer.Refusal(400, "No file was sent");
		}
		boolean knowledge = "knowledge".equals(req.get("optype"));
		if (knowledge && !KnowledgeApi.accepts(req)) {
			return new StubServer.Refusal(404, "No such folder");
		}
		String id = Store.get().putFile(req.fileNames.get("fileinput"), data);
		if (knowledge) {
			KnowledgeApi.uploaded(req, id);
		}
		return id;
	}

	/** GET /fileservice?id=: the file's bytes. */
	static Object download(StubServer.Request req) {
		return Store.get().files.get(req.get("id"));
	}

	/** GET images.example /photo/<id>.t100x100.png: the head picture kept under that file id. */
	static Object photo(StubServer.Request req) {
		String name = req.path.substring("/photo/".length());
		int dot = name.indexOf('.');
		return Store.get().files.get(dot < 0 ? name : name.substring(0, dot));
	}
}
