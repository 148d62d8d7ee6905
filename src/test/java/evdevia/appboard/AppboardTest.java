/*
 * Runs the board screens under Robolectric against a board server started as a separate Java
 * process for the whole class, so each test uses its own board id to keep its posts apart. Before
 * each test a default ProxySelector sends every connection the app opens without an explicit proxy
 * to that server, records the URL in requests and flags onMainThread if it was asked on the main
 * looper. Tests seed posts over HTTP, open the board through Appboard, then drive buttons and
 * dialogs. The view helpers find views by child position, so they depend on the board's layout
 * order.
 */
package evdevia.appboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppboardTest {

	/**
	 * The server process, the port it printed, and the port connections are actually sent to,
	 * which one test points at a closed port.
	 */
	static Process server;
	static String port;
	static int proxyPort;
	// the urls the board asked for, and whether it asked on the main thread, where Android forbids the network
	static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Volatile because it is set on the app's request threads and read on the test thread.
	 */
	static volatile boolean onMainThread;

	@BeforeClass
	public static void startServer() throws Exception {
		// Starts the server file with the java launcher's single-file source mode; port 0 lets the
		// system pick a free port.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/BoardServer.java", "0")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		port = line.substring(line.lastIndexOf(':') + 1);
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	static Proxy stub() {
		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxyPort));
	}

	@Before
	public void pointAtServer() {
		// Reset each test because connectionErrorShowsToastAndCloses replaces proxyPort with a
		// closed port.
		proxyPort = Integer.parseInt(port);
		requests.clear();
		onMainThread = false;
		// The default selector is JVM-wide, so it is replaced before each test and applies to
		// every URL.openConnection() call that passes no proxy.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				requests.add(uri.toString());
				if (Looper.getMainLooper().isCurrentThread()) onMainThread = true;
				return List.of(stub());
			}
			// Failures are not handled here; the IOException still reaches the caller.
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	static void post(int board, String title, String desc) throws Exception {
		// Passing the proxy directly skips the selector, so seeded posts are neither recorded in
		// requests nor counted by loads().
		HttpURLConnection con = (HttpURLConnection) new URL("http://www.board-host.example/appboard/write.php").openConnection(stub());
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream()) {
			// Form-encodes the fields, so "Hello & welcome" is sent as "Hello+%26+welcome" and
			// cannot split the body at the ampersand.
			out.write(("title=" + URLEncoder.encode(title, "utf-8") + "&description=" + URLEncoder.encode(desc, "utf-8") + "&board_id=" + board).getBytes("utf-8"));
		}
		// Reading the response code sends the request and waits, so the post is stored before the
		// test goes on.
		assertEquals(200, con.getResponseCode());
	}

	static AppboardList open(String title, int id) {
		// A bare host activity; Appboard.run() is expected to start AppboardList from it, and the
		// captured intent is reused so its extras reach the board.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new Appboard(host, title, id).run();
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(AppboardList.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(AppboardList.class, started).setup().get();
	}

	static ListView list(AppboardList board) {
		// The board's list has view id 1.
		return (ListView) board.findViewById(1);
	}

	// the write, search and exit buttons, 0 to 2, beside the spaces of the header's right half
	static View button(AppboardList board, int which) {
		ViewGroup main = (ViewGroup) list(board).getParent();
		// The list's parent holds the header as its second child, and the header's second child
		// holds the buttons at odd positions, so which 0, 1 and 2 give children 1, 3 and 5.
		return ((ViewGroup) ((ViewGroup) main.getChildAt(1)).getChildAt(1)).getChildAt(2 * which + 1);
	}

	// a row as ItemAdapter draws it: "title date: comment"
	static String row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row: a group with title and date
		// text, then the comment text.
		ViewGroup item = (ViewGroup) list.getAdapter().getView(position, null, list);
		ViewGroup top = (ViewGroup) item.getChildAt(0);
		return ((TextView) top.getChildAt(0)).getText() + " " + ((TextView) top.getChildAt(1)).getText() + ": " + ((TextView) item.getChildAt(1)).getText();
	}

	static int shown(AppboardList board, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Counts views anywhere in the window whose text matches, used to check the title appears
		// exactly once.
		board.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.size();
	}

	// runs the main looper until done holds or ms pass, as the board's requests run on threads of their own
	static void await(BooleanSupplier done, long ms) throws Exception {
		// Each pass sleeps and then idles the main looper so results posted from request threads
		// are delivered; it runs at least once and returns on timeout without failing, leaving the
		// check to the caller.
		long end = System.currentTimeMillis() + ms;
		do {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		} while (!done.getAsBoolean() && System.currentTimeMillis() < end);
	}

	static long loads() {
		// Streaming a synchronized list needs its lock held by hand, since request threads may add
		// while it is read.
		synchronized (requests) {
			return requests.stream().filter(url -> url.contains("/load.php")).count();
		}
	}

	// types into the dialog's fields and presses one of its buttons
	static void answer(int button, String... fields) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup view = (ViewGroup) shadowOf(dialog).getView();
		// Fills EditText children in layout order: i walks every child while f advances only on
		// EditText, so fields must hold one value per field.
		for (int i = 0, f = 0; i < view.getChildCount(); i++)
			if (view.getChildAt(i) instanceof EditText) ((EditText) view.getChildAt(i)).setText(fields[f++]);
		dialog.getButton(button).performClick();
		// Lets the work posted by the button's handler run before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensBoardWithItsPosts() throws Exception {
		post(11, "Hello", "first post");
		// A post on another board, which must not appear on board 11.
		post(12, "Elsewhere", "another board");
		post(11, "Again", "second post");
		AppboardList board = open("Free board", 11);
		assertEquals(1, shown(board, "Free board"));
		// The button's grandparent is the header, which should have a bitmap background too.
		assertTrue(((View) button(board, 0).getParent().getParent()).getBackground() instanceof BitmapDrawable);
		for (int i = 0; i < 3; i++) assertTrue(button(board, i).getBackground() instanceof BitmapDrawable);
		ListView list = list(board);
		await(() -> list.getAdapter().getCount() == 2, 5000);
		assertFalse(onMainThread);
		assertEquals(2, list.getAdapter().getCount());
		String today = LocalDate.now().toString();
		// The server lists newest first, so the later post is row 0.
		assertEquals("Again " + today + ": second post", row(list, 0));
		assertEquals("Hello " + today + ": first post", row(list, 1));
	}

	@Test
	public void loadsNextPageWhenLastRowComesIntoView() throws Exception {
		// Twelve posts with ten per page give a full first page and a second page of two.
		for (int i = 1; i <= 12; i++) post(21, "Post " + i, "comment " + i);
		ListView list = list(open("Free board", 21));
		await(() -> list.getAdapter().getCount() == 10, 5000);
		assertEquals(10, list.getAdapter().getCount());
		// Bringing row 9, the last loaded row, into view should request page two.
		list.setSelection(9);
		await(() -> list.getAdapter().getCount() == 12, 5000);
		assertEquals(12, list.getAdapter().getCount());
		// The trailing space keeps "Post 10", "Post 11" and "Post 12" from matching; the oldest
		// post sorts last.
		assertTrue(row(list, 11).startsWith("Post 1 "));
		// past the last page, the bottom asks once for the next page, which is empty, and then no more
		for (int i = 0; i < 3; i++) {
			list.setSelection(11);
			// After page one, page two and one empty page three, each pass waits 300 ms for a
			// fourth load that must not come.
			await(() -> loads() > 3, 300);
		}
		assertEquals(3, loads());
	}

	@Test
	public void writesPostAndReloadsFromFirstPage() throws Exception {
		post(31, "Old", "older post");
		AppboardList board = open("Free board", 31);
		ListView list = list(board);
		await(() -> list.getAdapter().getCount() == 1, 5000);
		button(board, 0).performClick();
		// Cancelling must neither post nor reload, so the count is still 1 right away.
		answer(AlertDialog.BUTTON_NEGATIVE, "Ignored", "cancelled");
		assertEquals(1, list.getAdapter().getCount());
		button(board, 0).performClick();
		// The ampersand checks the app encodes the description before posting.
		answer(AlertDialog.BUTTON_POSITIVE, "Kim", "Hello & welcome");
		await(() -> list.getAdapter().getCount() == 2, 5000);
		assertFalse(onMainThread);
		assertEquals(2, list.getAdapter().getCount());
		// A count of 2 rather than 3 shows the list was reloaded from page one instead of appended
		// to.
		assertEquals("Kim " + LocalDate.now() + ": Hello & welcome", row(list, 0));
	}

	@Test
	public void searchListsMatchingPostsAndEmptySearchListsAll() throws Exception {
		post(41, "apple pie", "sweet");
		post(41, "bread", "plain");
		post(41, "tart", "with apple");
		AppboardList board = open("Free board", 41);
		ListView list = list(board);
		await(() -> list.getAdapter().getCount() == 3, 5000);
		button(board, 1).performClick();
		// "apple" matches the first post by title and the third by description; newest first puts
		// the tart on top.
		answer(AlertDialog.BUTTON_POSITIVE, "apple");
		await(() -> list.getAdapter().getCount() == 2, 5000);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(row(list, 0).startsWith("tart ") && row(list, 1).startsWith("apple pie "));
		button(board, 1).performClick();
		answer(AlertDialog.BUTTON_POSITIVE, "cherry");
		// No match is expected, so this waits a second for any row to appear and then checks none
		// did.
		await(() -> list.getChildCount() > 0, 1000);
		assertEquals(0, list.getChildCount());
		button(board, 1).performClick();
		// An empty search matches every post, as every string contains the empty string.
		answer(AlertDialog.BUTTON_POSITIVE, "");
		await(() -> list.getAdapter().getCount() == 3, 5000);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void exitButtonClosesBoard() {
		AppboardList board = open("Free board", 51);
		button(board, 2).performClick();
		assertTrue(board.isFinishing());
	}

	@Test
	public void connectionErrorShowsToastAndCloses() throws Exception {
		// Binding and closing a socket gives a port nothing listens on, so every connection is
		// refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			proxyPort = closed.getLocalPort();
		}
		AppboardList board = open("Free board", 61);
		// The board is expected to finish itself after the failed load.
		await(board::isFinishing, 5000);
		assertEquals(1, shown(board, "Free board"));
		assertEquals("Connection Error", ShadowToast.getTextOfLatestToast());
		assertTrue(board.isFinishing());
	}
}
