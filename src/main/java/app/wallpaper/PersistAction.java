package app.wallpaper;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class PersistAction implements ActionHandler {

	private Logger LOG = LoggerFactory.getLogger(PersistAction.class);

	@Override
	public IAction execute(IActionMap map) {
		IActionMap result = null;
		try {
			String action = map.getAction();
			String key = map.getString("key", null);

			IActionMap store = map.getActionMap("data");
			String pathFile = resolvePath(key);
			this.LOG.info("callJava action:" + action);

			if ("set".equals(action)) {
				writeJson(new File(pathFile), store);

			} else if ("get".equals(action)) {
				result = readJson(new File(pathFile));

			} else if ("delete".equals(action)) {
				FileUtils.deleteFile(pathFile);
			}

		} catch (Exception e) {

			this.LOG.error(LogTag.yanlei, e);
		}
		return result;
	}

	@Override
	public ActionType getType() {
		return ActionType.persist;
	}

	private String resolvePath(String param) {

		String pathFile = PathUtils.getPath("action_param.txt");

		if (param != null) {
			String basePath = pathFile;
			pathFile = pathFile.replace("param", param);
			checkInsideFolder(basePath, pathFile);
		}
		this.LOG.info("update  Pathfile:{}", pathFile);
		return pathFile;

	}

	private static void checkInsideFolder(String basePath, String path) {
		try {
			File folder = new File(basePath).getAbsoluteFile().getParentFile()
					.getCanonicalFile();
			String prefix = folder.getPath();
			if (!prefix.endsWith(File.separator)) {
				prefix = prefix + File.separator;
			}
			String target = new File(path).getCanonicalPath();
			if (!target.startsWith(prefix)) {
				throw new IllegalArgumentException("key outside persist folder: " + path);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private boolean writeJson(File file, IActionMap store) {
		PrintStream printer = null;
		JSONObject json = ActionMapJson.toJson(store);
		try {

			printer = new PrintStream(new FileOutputStream(file));
			printer.print(json.toString());
			return true;

		} catch (FileNotFoundException e) {
			this.LOG.error(LogTag.yanlei, e);
		} finally {
			if (printer != null)
				printer.close();
		}

		return false;
	}

	private IActionMap readJson(File file) {
		IActionMap result = null;
		Scanner scanner = null;
		StringBuilder builder = new StringBuilder();
		try {
			scanner = new Scanner(file, "utf-8");
			while (scanner.hasNextLine()) {
				builder.append(scanner.nextLine());
			}
		} catch (FileNotFoundException e) {
			this.LOG.error(LogTag.yanlei, e);

		} finally {
			if (scanner != null)
				scanner.close();
		}

		try {
			JSONObject json = new JSONObject(builder.toString());
			result = ActionMapJson.fromJson(json);
		} catch (JSONException e) {
			this.LOG.error(LogTag.yanlei, e);
		}

		return result;

	}

}
