/*
 * Server stand-in: the knowledge base, a tree of folders per company, each with its files (whose bytes the file service keeps,
 * Store.files). POST /stom/knowledgebase/getList answers the user's company's folders with their files; a file uploaded to the
 * file service with optype "knowledge" and pid (FileApi) goes into the folder pid.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KnowledgeApi {

	/** A folder, with the fields of the app's KnowLedgeDirInfo; parentId "" at the top. */
	public static class Folder {
		public String id;
		public String name;
		public String parentId;
		public String companyId;
		public String userId;
		public String createdDate;
		public List<Entry> files = new ArrayList<>();
	}

	/** A file of a folder, with the fields of the app's KnowLedgeFileInfo; fileId names its bytes at the file service. */
	public static class Entry {
		public String id;
		public String fileType;
		public String fileId;
		public String directions;
		public String fileName;
		public String uploadDate;
	}

	public static final List<Folder> FOLDERS = new ArrayList<>();

	static void register(StubServer s) {
		Store.get().onReset(FOLDERS::clear);
		s.route("POST", "/stom/knowledgebase/getList", KnowledgeApi::list);
	}

	/** A folder of the user's company, in parent (null for the top). */
	public static Folder addFolder(Store.User by, String name, Folder parent) {
		Store st = Store.get();
		synchronized (st) {
			Folder f = new Folder();
			f.id = String.valueOf(st.newId());
			f.name = name;
			f.parentId = parent == null ? "" : parent.id;
			f.companyId = String.valueOf(by.companyId);
			f.userId = String.valueOf(by.id);
			f.createdDate = date(st.stamp());
			FOLDERS.add(f);
			return f;
		}
	}

	/** A file put into a folder: its bytes go to the file service. */
	public static Entry addFile(Folder f, String fileName, byte[] data) {
		Store st = Store.get();
		synchronized (st) {
			return file(f, fileName, st.putFile(fileName, data));
		}
	}

	private static Entry file(Folder f, String fileName, String fileId) {
		Entry e = new Entry();
		e.id = String.valueOf(Store.get().newId());
		e.fileId = fileId;
		e.fileName = fileName;
		e.fileType = fileName.substring(fileName.lastIndexOf('.') + 1);
		e.directions = "";
		e.uploadDate = date(Store.get().stamp());
		f.files.add(e);
		return e;
	}

	public static Folder folder(String id) {
		for (Folder f : FOLDERS) {
			if (f.id.equals(id)) {
				return f;
			}
		}
		return null;
	}

	/** POST /stom/knowledgebase/getList: the folders of the user's company, each with its files. */
	static Object list(StubServer.Request req) {
		Store.User me = req.user();
		if (me == null) {
			return StubServer.fail("099990", "Please log in again");
		}
		List<Folder> out = new ArrayList<>();
		for (Folder f : FOLDERS) {
			if (f.companyId.equals(String.valueOf(me.companyId))) {
				out.add(f);
			}
		}
		return StubServer.ok(out);
	}

	/** Whether the upload may go into the folder pid of the uploader's company (FileApi asks before keeping the file). */
	static boolean accepts(StubServer.Request req) {
		Folder f = folder(req.get("pid"));
		return req.user() != null && f != null && f.companyId.equals(String.valueOf(req.user().companyId));
	}

	/** The file that FileApi kept under fileId goes into the folder pid. */
	static void uploaded(StubServer.Request req, String fileId) {
		file(folder(req.get("pid")), req.fileNames.get("fileinput"), fileId);
	}

	private static String date(long stamp) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(stamp));
	}
}
