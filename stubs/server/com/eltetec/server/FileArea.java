package com.eltetec.server;

import java.util.ArrayList;
import java.util.List;

import com.eltetec.server.StandInServer.Access;

/**
 * Part of the stand-in backend (see StandInServer): the uploads. Family A posts its files to the
 * upload host, /uploadFile?action=uploadPic&imgType=N, and gets their URLs comma-joined in "imgUrl";
 * family B posts one file to pri/upload/uploadImage and gets its URL in "content" (an avatar,
 * setName "userimg", is kept where the client looks for it: /img/user/icon/USERID.jpg). The files
 * are served back over GET by the server.
 */
public class FileArea implements StandInServer.Area {

	private Store mStore;

	@Override
	public void register(StandInServer server, Store store) {
		mStore = store;
		server.familyA("/uploadFile", this::uploadFile);
		server.api("pri/upload/uploadImage", Access.USER, this::uploadImage);
		// family B's temporary pictures (posts, chat) are kept the same way, under their setName
		server.api("pri/upload/uploadTempImage", Access.USER, this::uploadImage);
	}

	private Reply uploadFile(Request req) {
		List<Request.Upload> files = req.uploads("file");
		if (!"uploadPic".equals(req.param("action"))) {
			return Reply.fail("不支持的操作");
		}
		if (files.isEmpty()) {
			return Reply.fail("没有上传文件");
		}
		List<String> urls = new ArrayList<String>();
		for (Request.Upload file : files) {
			urls.add(mStore.files().save(req.param("imgType", "0"), file.fileName, file.data));
		}
		return Reply.ok("上传成功").put("resultFlag", "00001").put("imgUrl", String.join(",", urls));
	}

	private Reply uploadImage(Request req) {
		List<Request.Upload> files = req.uploads("file");
		if (files.isEmpty()) {
			return Reply.fail("没有上传文件");
		}
		Request.Upload file = files.get(0);
		String setName = req.param("setName", "image");
		if (setName.equals("userimg")) {
			User user = req.caller();
			user.iconUrl = mStore.files().saveAt("/img/user/icon/" + user.userID + ".jpg", file.data);
			return Reply.ok("上传成功").content(user.iconUrl);
		}
		return Reply.ok("上传成功").content(mStore.files().save(setName, file.fileName, file.data));
	}
}
