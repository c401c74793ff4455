/*
 * Stand-in for the Baidu PCS cloud and its sign-in, which can't be had here. A folder on this
 * machine is the cloud: the one named by the system property pcs.root (by default pcs under
 * java.io.tmpdir), read on each call; a cloud path is that folder + the path. Every call but
 * signIn refuses (null or false) without a token.
 */
package pcs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class PcsCloud {

	/** The sign-in stand-in: hands back a token. */
	public static String signIn() {
		return UUID.randomUUID().toString();
	}

	/** The files of a cloud folder, none when it is absent. */
	public static File[] list(String token, String path) {
		if (token == null) {
			return null;
		}
		File[] files = file(path).listFiles();
		return files == null ? new File[0] : files;
	}

	public static boolean delete(String token, String path) {
		return token != null && file(path).delete();
	}

	public static boolean upload(String token, InputStream in, String path) {
		if (token == null) {
			return false;
		}
		File f = file(path);
		f.getParentFile().mkdirs();
		try {
			copy(in, new FileOutputStream(f));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean download(String token, String path, File local) {
		if (token == null) {
			return false;
		}
		try {
			copy(new FileInputStream(file(path)), new FileOutputStream(local));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static File file(String path) {
		return new File(System.getProperty("pcs.root",
				new File(System.getProperty("java.io.tmpdir"), "pcs").getPath()), path);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try (InputStream i = in; OutputStream o = out) {
			i.transferTo(o);
		}
	}
}
