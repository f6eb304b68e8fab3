package com.welvotec.kingfisher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.briroro.basic.db.DBTemplate;
import com.welvotec.kingfisher.activity.ProfileActivity;
import com.welvotec.kingfisher.aidl.SocketMessage;
import com.welvotec.kingfisher.db.DepartmentDB;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.service.DataService;
import com.welvotec.kingfisher.service.thread.ServerTimeThread;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.Store;
import stubserver.StubServer;

/**
 * What the job tests share: the server stand-in, a clean app for each test (the app's singletons keep the context of the
 * test that made them), waiting for the app's background requests, and reading what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;
	protected Store store;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Before
	public void cleanApp() {
		app = RuntimeEnvironment.getApplication();
		store = Store.get();
		store.reset();
		for (Class<?> c : new Class<?>[] { Settings.class, UserFerences.class, WIFINetworkTrafficPreferences.class,
				MobileNetworkTrafficPreferences.class, BaseVolley.class, MessageNotification.class, ServerTimeThread.class }) {
			for (java.lang.reflect.Field f : c.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					ReflectionHelpers.setStaticField(c, f.getName(), null);
				}
			}
		}
		ReflectionHelpers.<Map<?, ?>>getStaticField(DBTemplate.class, "instances").clear();
		Global.ISFIRSTLOGIN = true;
		Global.AppMainAcitivityIsLive = false;
	}

	private ServiceController<DataService> dataService;

	/**
	 * Starts the data service as Android does when the main screen starts and binds it: created, started, and its
	 * binder handed to the screens that bind its action.
	 */
	protected DataService startDataService() {
		dataService = Robolectric.buildService(DataService.class).create().startCommand(0, 1);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(SocketMessage.class.getName()).setPackage(app.getPackageName()),
				new ComponentName(app, DataService.class), dataService.get().onBind(null));
		return dataService.get();
	}

	/**
	 * Logs in on the log-in screen as a user does: its first log-in chain keeps the colleagues, and the main screen starts
	 * the data service, which keeps the company's departments.
	 */
	protected void logInOnTheScreen(String account) {
		ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		((EditText) p.findViewById(R.id.et_input_uname)).setText(account);
		((EditText) p.findViewById(R.id.et_input_pwd)).setText("123456");
		p.login(null);
		waitFor("the main screen", () -> nextStarted() != null);
		startDataService();
		String company = KingfisherApplication.getCurrentUser().getCompanyId();
		waitFor("the departments", () -> new DepartmentDB(app).findDepartmentByCompany(company).size()
				== store.departments(Long.parseLong(company)).size());
	}

	/**
	 * Lets the answers to the test's last requests reach its screens, so that no late answer lands in the next test, then
	 * ends the data service that the test started, as Android does when the app stops it.
	 */
	@After
	public void stopDataService() {
		waitForTheLastAnswers();
		if (dataService != null) {
			dataService.destroy();
			dataService = null;
		}
	}

	/** Lets the answers to the requests sent so far reach the screens (at most 3 s). */
	protected void waitForTheLastAnswers() {
		long end = System.currentTimeMillis() + 3000;
		while ((StubServer.BUSY.get() > 0 || System.currentTimeMillis() - StubServer.lastAnswer < 150) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Lets the main thread run what the app's background work posted, until the condition holds (at most 15 s). */
	protected void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The next screen the app started, or null. */
	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Starts the screen that an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> ac = Robolectric.buildActivity(c, intent).setup();
			return ac.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	protected String lastToast() {
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}

	/** Every text that the screen shows, in order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The state that a log-in leaves: the user with a token that the stand-in knows, and the log-in flag. */
	protected void logInAs(Store.User u) {
		com.welvotec.kingfisher.vo.UserVo vo = new com.welvotec.kingfisher.vo.UserVo();
		vo.setId(u.id);
		vo.setAccount(u.account);
		vo.setName(u.name);
		vo.setCompanyId(String.valueOf(u.companyId));
		vo.setPassword(u.password);
		vo.setToken(store.login(u));
		KingfisherApplication.setUserVo(vo);
		Settings.getSettings(app).setIsLogin(true);
		Settings.getSettings(app).setFirstTime(false);
	}

	/** A company with one department whose manager and two staff members log in with the password 123456. */
	protected Store.User[] seedCompany() {
		Store.Company c = store.addCompany("C001", "Kingfisher Trading");
		Store.Department d = store.addDepartment(c, "Sales", 0);
		Store.User manager = store.addUser(d, "manager", "123456", "Mary Manager");
		d.managers.add((long) manager.id);
		return new Store.User[] { manager, store.addUser(d, "staff1", "123456", "Sam Staff"),
				store.addUser(d, "staff2", "123456", "Tom Staff") };
	}

	/** The phone's gallery (media store): a picked picture's content uri, whose _data column is its PNG file. */
	public static class Gallery extends ContentProvider {

		private static final Map<String, String> PICTURES = new HashMap<>();

		/** A PNG picture of one colour. */
		public static byte[] png(Color colour) throws IOException {
			BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(colour);
			g.fillRect(0, 0, 64, 48);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		}

		/** Puts a picture into the gallery and gives the uri that picking it hands back. */
		public static Uri add(Color colour) throws IOException {
			String name = "picture" + (PICTURES.size() + 1);
			File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".png");
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), png(colour));
			Robolectric.setupContentProvider(Gallery.class, "media");
			PICTURES.put(name, f.getPath());
			return Uri.parse("content://media/external/images/media/" + name);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			c.addRow(new Object[] { PICTURES.get(uri.getLastPathSegment()) });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
