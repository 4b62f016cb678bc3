/*
 * Returns the resource id in the app's own package for a type and name, or 0 when none matches.
 */
package cn.com.torlario.plugins;

import android.content.Context;

/**
 * 按类型和名称取应用包内资源的 id
 */
public class MResource {

	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
