/*
 * Download listener that turns a finished request into IPromise callbacks. On the success status,
 * the body text goes to UserAuthor, whose ok, error and default outcomes lead to onSuccess, onFail
 * or onErr(-9), and onErr(-4). Statuses -5 and -4 lead to onErr with the same code. Subclasses
 * override the callbacks, and getResponseJson returns the last parsed body.
 */
package com.norvetra.mm.control.tool;

import com.norvetra.coupon.logic.account.UserAuthor;
import com.lf.controler.tools.StringUtil;
import com.lf.controler.tools.download.DownloadListener;
import com.lf.controler.tools.download.DownloadTask;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class ApiResponseInserter implements DownloadListener,
		IPromise<JSONObject> {
	private JSONObject responseJson;

	@Override
	public void onDownloadStart(DownloadTask task) {
	}

	@Override
	public void onDownloadRefresh(DownloadTask task, int speed) {

	}

	@Override
	public void onDownloadPause(DownloadTask task) {

	}

	@Override
	public void onDownloadOver(int status, DownloadTask task, InputStream stream) {
		String response = "";
		try {
			// If reading the stream fails, the response stays empty and is still passed on.
			response = StringUtil.from(stream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (status == -3) {// 成功了
			// Each callback sets this flag, so the catch below reports onErr(-5) only if no
			// callback has run yet.
			final boolean[] delivered = new boolean[1];
			try {
				final UserAuthor author = new UserAuthor();
				author.next(response, new UserAuthor.Promise() {
					@Override
					public void onStatusOk(JSONObject body) {
						responseJson = body;
						delivered[0] = true;
						ApiResponseInserter.this.onSuccess(responseJson);
					}

					@Override
					public void onStatusErr(JSONObject body) {
						responseJson = body;
						delivered[0] = true;
						// A subclass returns true from onFail to handle the error body itself,
						// which suppresses onErr(-9).
						if (!ApiResponseInserter.this.onFail(responseJson)) {
							ApiResponseInserter.this.onErr(-9,
									author.getErrMsg());
						}
					}

					@Override
					public void onDefault(String response) {
						delivered[0] = true;
						ApiResponseInserter.this.onErr(-4, "加载失败");
					}
				});
			} catch (Exception e) {
				if (!delivered[0]) {
					onErr(-5, "加载失败");
				}
				e.printStackTrace();
			}
		} else if (status == -5) {
			onErr(-5, "加载失败");
		} else if (status == -4) {
			onErr(-4, "加载失败");
		}
	}

	public JSONObject getResponseJson() {
		return responseJson;
	}

	public boolean onFail(JSONObject jsonObject) {
		return false;
	}

	@Override
	public void onErr(int i, String s) {
	}

	@Override
	public void onSuccess(JSONObject t) {
	}
}
