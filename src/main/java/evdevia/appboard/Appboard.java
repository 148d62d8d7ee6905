/*
 * Keeps a board's title, numeric id and a Context used to open it, and run() opens the
 * AppboardList screen for that board through an explicit intent.
 */
package evdevia.appboard;

import android.content.Context;
import android.content.Intent;

public class Appboard {

	Context appboardActivity;
	String appboardTitle;
	int appboardId;
	
	public Appboard(Context activity, String title, int id) {
		this.appboardActivity = activity;
		this.appboardTitle = title;
		this.appboardId = id;
	}
	
	/**
	 * The extra keys "title" and "id" are the ones AppboardList.onCreate reads back; if id is
	 * absent there, it falls back to 1.
	 */
	public void run() {
		Intent intent = new Intent(appboardActivity, AppboardList.class);
		intent.setAction("sendintent");
		intent.putExtra("title", appboardTitle);
		intent.putExtra("id", appboardId);
		appboardActivity.startActivity(intent);
	}
	
	public int getId() {
		return appboardId;
	}
	
	public Context getContext() {
		return appboardActivity;
	}
	
	public String getTitle() {
		return appboardTitle;
	}
	
	public void setId(int id) {
		this.appboardId = id;
	}
	
	public void setContext(Context context) {
		this.appboardActivity = context;
	}
	
	public void setTitle(String title) {
		this.appboardTitle = title;
	}
}
