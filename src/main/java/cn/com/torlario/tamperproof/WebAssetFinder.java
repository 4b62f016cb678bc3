/*
 * Builds the tamper-check request: app identity from the configuration, then one name,
 * www-relative path and MD5 entry per asset file. Both readfile forms append to the single
 * infoList the instance holds, so a second call adds to the first call's entries, and the same vo
 * object is returned each time. reads drops files whose extension is not in the configured list
 * before hashing.
 */
package cn.com.torlario.tamperproof;

import android.content.Context;

import cn.com.torlario.constant.YUAppConstants;
import cn.com.torlario.constant.YUConfiguration;
import cn.com.torlario.tamperproof.vo.AdmWebResourceInfo;
import cn.com.torlario.tamperproof.vo.WebResourceVO;
import cn.com.torlario.util.StringUtil;
import cn.com.torlario.util.file.FileMD5Hash;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class WebAssetFinder {

	private Context context;
	private WebResourceVO vo = null;
	private YUConfiguration inst = null;
	private List<AdmWebResourceInfo> infoList = new ArrayList<AdmWebResourceInfo>();
	/**
	 * 属性赋值
	 * 
	 * @param context
	 */
	public WebAssetFinder(Context context) {
		super();
		this.context = context;
		this.inst = YUConfiguration.getInstance(context, YUAppConstants.webappId);
		
		vo = new WebResourceVO();
		vo.setAppId(inst.getProperty(YUAppConstants.APP_ID));
		// Integer.valueOf throws NumberFormatException if the major or version code setting is
		// missing or not a number, so construction fails.
		vo.setAppMajor(Integer.valueOf(inst.getProperty(YUAppConstants.APP_RES_MAJOR)));
		vo.setAppVersion(inst.getProperty(YUAppConstants.APP_VERSION_NAME));
		vo.setAppVersionCode(Integer.valueOf(inst.getProperty(YUAppConstants.APP_VERSION_CODE)));
	}

	/**
	 * 根据指定的路径读取文件夹下所有的文件
	 * 
	 * @param dirPath
	 * @throws IOException
	 */
	public WebResourceVO readfile(String dirPath)
			throws IOException {
		String[] filelist = context.getResources().getAssets().list(dirPath);
		for (int i = 0; i < filelist.length; i++) {
			// An asset path that lists children is treated as a directory and walked recursively;
			// a path listing none is hashed as a file.
			String[] s = context.getResources().getAssets().list(dirPath + "/" + filelist[i]);
			// 如果遍历到的是一个文件夹、就需要进入这个文件夹继续获取所有的文件名称
			if (s.length != 0)// 说明了遍历到了文件夹
			{
				readfile(dirPath + "/" + filelist[i]);
			} else {
				AdmWebResourceInfo aInfo = reads(dirPath + "/" + filelist[i]);
				if(aInfo != null){
					this.infoList.add(aInfo);
				}
			}
		}
		this.vo.setList(infoList);
		return this.vo;
	}
	
	
	/**
	 * 读取指定路径下给定的文件
	 * 
	 * @param dirPath
	 * @throws IOException
	 */
	public WebResourceVO readfile(String dirPath,String [] webResPaths)
			throws IOException {
		// Null or empty names add nothing, but the list is still attached, including entries from
		// earlier calls.
		if(null == webResPaths || 0 == webResPaths.length){
			this.vo.setList(infoList);
			return this.vo ;
		}
		for (int i = 0; i < webResPaths.length; i++) {
				AdmWebResourceInfo aInfo = reads(dirPath + "/" + webResPaths[i]);
				if(aInfo != null){
					this.infoList.add(aInfo);
				}
		}
		this.vo.setList(infoList);
		return this.vo;
	}

	/**
	 * 读取文件生成list
	 * 
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	private AdmWebResourceInfo reads(String filePath) throws FileNotFoundException, IOException {
		String miniType = StringUtil.trimNull(YUConfiguration.getInstance(context, YUAppConstants.webappId).getProperty(YUAppConstants.miniType)); 
		File file = new File(filePath);
		// A value of * or empty (null is trimmed to empty) turns the filter off; otherwise it is a
		// comma list of extensions, e.g. js,css keeps js/app.js and drops img/a.png.
		if(!miniType.equals("*") && !miniType.equals("")){
			String ext = "";
			// Only a dot after the first character counts, so .hidden has an empty extension and
			// a.tar.gz has gz.
			if(file.getName().lastIndexOf(".") > 0){
				ext = file.getName().substring(file.getName().lastIndexOf(".") + ".".length());
			}
			if(!Arrays.asList(miniType.split(",")).contains(ext)){
				return null ;
			}
		}
		AdmWebResourceInfo aInfo = new AdmWebResourceInfo();
		InputStream in = context.getResources().getAssets().open(filePath);
		byte[] bytes = new byte[in.available()];
		try {
			in.read(bytes);
		} finally {
			in.close();
		}
		String resName = file.getName(); // 文件名称
		String resFullName = resName; // 文件相对 www 目录的路径，例如：/js/app.js
		String absPath = file.getAbsolutePath().replace("\\", "/");
		if(absPath.indexOf("www/") >= 0){
			resFullName = absPath.substring(absPath.indexOf("www/") + "www/".length() - 1);
		}
		aInfo.setResName(resName); // 文件名称
		aInfo.setResFullname(resFullName); // 文件相对 www 目录的路径
		aInfo.setResHash(FileMD5Hash.getMD5String(bytes)); // 文件校验值
		return aInfo;
	}
}
