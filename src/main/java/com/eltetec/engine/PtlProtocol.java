/*
 * Static helpers that build HttpRequest objects for the net engine. Each builder sets a URI,
 * either assembled with Uri.Builder or taken from a fixed address, adds headers, and attaches a
 * JSON or multipart body where the request needs one. Static fields hold the current user info,
 * client details and the last formatted time string, and are read and written without locking.
 */
package com.eltetec.engine;

import android.net.Uri;

import com.eltetec.protocol.ProtocolUtil;
import com.lbt.netEngine.common.ProgressCb;
import com.lbt.netEngine.framework.http.HttpRequest;
import com.lbt.netEngine.framework.http.JSONEntity;
import com.lbt.netEngine.pal.PalLog;
import com.lbt.netEngine.util.multipart.FilePart;
import com.lbt.netEngine.util.multipart.FixedLengthFilePart;
import com.lbt.netEngine.util.multipart.MultipartEntity;
import com.lbt.netEngine.util.multipart.Part;
import com.lbt.netEngine.util.multipart.StringPart;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PtlProtocol {

	public static final String CLOUD_STORAGE_REFETCH_SID_URI = "http://203.0.113.10/app/service/?op=APP_GET_SID";
	public static final String CLOUD_STORAGE_REFETCH_CID_URI = "http://203.0.113.10/app/service/?op=APP_GET_CID";


	public static String time;

	public static final String EBOX_PRODUCT_ID = "12001";
	public static final String EBOX_PRODUCT_NAME = "cloudstorage.mobile.android";

    public static final String LOG_FILE_ZIP_NAME = "jabber_log.zip";

	private static UserInfo mSUserInfo;
	public static String imei;
	public static String encrypt;
	public static String userClientId;
	public static String clientVer = "";

	public static void setUserInfo(UserInfo info) {
		mSUserInfo = info;
	}

	public static UserInfo getUserInfo() {
		return mSUserInfo;
	}
	
	public static void setUserInfoCid(String cid) {
		if (mSUserInfo != null){
			synchronized (mSUserInfo) {
			}
		}
	}
	


	public static void setUserInfoSid(String sid) {
		if (mSUserInfo != null){
			synchronized (mSUserInfo) {
			}
		}
	}
	
	public static void Init(String clientID) {
		
	}

	static void genCurrentTimeString() {
		// The format gives a four-digit year, then month, day, hour, minute and second as two
		// digits each, 14 digits in all. HH gives a 24-hour clock.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		time = sDateFormat.format(new Date());
	}

	public static Uri.Builder getBaseBuilder(String strUrl) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("http");
		// appendEncodedPath treats strUrl as already-encoded text, so its characters are not
		// escaped again.
		builder.appendEncodedPath(strUrl);
		return builder;
	}

	public static HttpRequest getLoginRequest(String name, String basePassword) {

		Uri.Builder loginBuilder = getBaseBuilder("");

		loginBuilder.appendQueryParameter("phone", "15500000000");
		loginBuilder.appendQueryParameter("pwd", "PASSWORD_PLACEHOLDER");

		// POST is used with the values in the query string and no body.
		return new HttpRequest(loginBuilder.build().toString(),
				"POST");
	}


	public static HttpRequest getDownloadFile(UserInfo info, String fileURL,
			String URLContext) {
		Uri.Builder downloadBuilder = new Uri.Builder();
		downloadBuilder.scheme("http");
		downloadBuilder.appendQueryParameter("op", "downloadFile");
		// appendQueryParameter encodes fileURL. URLContext is sent as the Authorization header
		// exactly as given.
		downloadBuilder.appendQueryParameter("file", fileURL);
		HttpRequest request = new HttpRequest(downloadBuilder.build().toString(),
				"GET");

		request.addHeaderField("Authorization", URLContext);

		return request;
	}

	public static HttpRequest getReFetchSid(UserInfo info) {
		HttpRequest request = null;
		JSONObject refetchBody = null;
		// The request goes to a fixed address with a JSON body of empty pz and cid fields, plus
		// product-name and user-agent headers.
		request = new HttpRequest(CLOUD_STORAGE_REFETCH_SID_URI, "POST");
		refetchBody = new JSONObject();
		try {
			refetchBody.put("pz", "");
			refetchBody.put("cid", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// If JSONEntity throws UnsupportedEncodingException, the request is returned without a
			// body.
			request.setHttpEntity(new JSONEntity(refetchBody));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		request.addHeaderField("x-ntes-meta-product",
				PtlProtocol.EBOX_PRODUCT_NAME);
		request.addHeaderField("User-Agent", ProtocolUtil.getUserAgent());
		return request;
	}

	/**
	 * 
	 * @param info
	 * @param fileName
	 * @param fileDir
	 *            源文件路径
	 * @param account
	 * @param type
	 *            0:文件 1:文件夹
	 * @param parentId
	 * @return 创建文件的JSON描述
	 */
	private static JSONObject packageCreateFile(UserInfo info,
			String fileName, String fileDir, String account, int type,
			long parentId) {
		JSONObject rtJson = new JSONObject();
		try {
			// id and type both take the type argument as text; for example, type 1 gives "1" for
			// both.
			rtJson.put("id", String.valueOf(type));
			rtJson.put("owerId", "");
			rtJson.put("owner", account);
			rtJson.put("parentId", String.valueOf(parentId));
			rtJson.put("fileName", fileName);

			File sFile = new File(fileDir);
			ProtocolUtil.md5FileContent(sFile);
			JSONObject md5Json = new JSONObject();
			md5Json.put("md5High", "");
			md5Json.put("md5Low", "");
			// File.length() returns 0 for a path that does not exist, so a missing file gives a
			// size of 0.
			md5Json.put("size", sFile.length());
			rtJson.put("doc", md5Json);

			rtJson.put("type", String.valueOf(type));

			JSONObject incompleteJson = new JSONObject();
			incompleteJson.put("owerId", "");
			incompleteJson.put("owner", account);

			JSONObject temporaryJson = new JSONObject();

			incompleteJson.put("temporary", temporaryJson);
			rtJson.put("inComplete", incompleteJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rtJson;
	}


	public static HttpRequest getUploadStream(UserInfo info, String fileURL,
			String fileContext, byte[] buf, File file, int offset, int length,
			ProgressCb cb) {
		Uri.Builder uploadStreamBuilder = new Uri.Builder();
		uploadStreamBuilder.scheme("http");
		// The query carries op=uploadFile, an empty userId and the file path. fileContext becomes
		// the Authorization header.
		uploadStreamBuilder.appendQueryParameter("op", "uploadFile");
		uploadStreamBuilder.appendQueryParameter("userId",
				String.valueOf(""));
		uploadStreamBuilder.appendQueryParameter("file", fileURL);
		HttpRequest request = new HttpRequest(uploadStreamBuilder.build()
				.toString(), "POST");

		// The same boundary is written into the Content-Type header and into the entity's params,
		// so the body is split on the boundary the header announces.
		String boundary = EncodingUtils.getAsciiString(MultipartEntity
				.generateMultipartBoundary());
		request.addHeaderField("Authorization", fileContext);
		request.addHeaderField("Content-Type", "multipart/form-data;boundary="
				+ boundary);

		try {
			JSONObject dataDescriptorJson = new JSONObject();
			// The descriptor names the byte range being sent; for example, offset 1048576 with
			// length 65536. FixedLengthFilePart gets the same offset, length and progress
			// callback.
			dataDescriptorJson.put("length", length);
			dataDescriptorJson.put("offset", offset);

			JSONObject fileJson = new JSONObject();
			fileJson.put("file", dataDescriptorJson);

			Part parts[] = new Part[2];
			parts[0] = new StringPart("dataDescriptor", fileJson.toString());
			parts[1] = new FixedLengthFilePart("dataBlocks", file, offset,
					length, cb);

			HttpParams p = new BasicHttpParams();
			p.setParameter("http.method.multipart.boundary", boundary);
			MultipartEntity multiEntity = new MultipartEntity(parts, p);
			request.setHttpEntity(multiEntity);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return request;
	}

	public static HttpRequest getHtmlImage(String httpUrl) {
		HttpRequest request = new HttpRequest(httpUrl, "GET");
		// getHtmlImage and getNextHtmlPage build the same GET request, and setNeedAuthor(true) is
		// the only setting added.
		request.setNeedAuthor(true);
		return request;
	}

	public static HttpRequest getNextHtmlPage(String httpUrl) {
		HttpRequest request = new HttpRequest(httpUrl, "GET");
		request.setNeedAuthor(true);
		return request;
	}

	/**
     * 打包log文件并生成post上传请求
     */
	public static HttpRequest GetPostLogReqeust() {


        HttpRequest request = new HttpRequest("/url", "POST");

        File upload = null;

        // The archive is created and then opened under the same LOG_FILE_ZIP_NAME, so a file to
        // send is opened only when zipLogFile returns true.
        boolean isZip = PalLog.zipLogFile(LOG_FILE_ZIP_NAME);
        if(isZip)
        {
            upload = PalLog.openAbsoluteFile(LOG_FILE_ZIP_NAME);
            PalLog.i("createPostLogReqeust upload=", upload.toString());
        }
        else
        {
            PalLog.i("createPostLogReqeust()", "zip fail");
        }

        Part part1 = null;
        try {
            // The file goes out as the multipart field Filedata with type application/zip. A
            // FileNotFoundException leaves part1 null.
            part1 = new FilePart("Filedata", LOG_FILE_ZIP_NAME, upload,"application/zip",null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        MultipartEntity originalEntity = new MultipartEntity(new Part[] {part1});
        request.setHttpEntity(originalEntity);

        return request;
    }
}
