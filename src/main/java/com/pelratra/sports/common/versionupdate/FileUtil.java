/*
 * Downloads a URL into a file under external storage and creates or deletes files and folders
 * there, with a QR code helper alongside. Every relative path is joined onto the root kept in
 * SDCAR. downFile and downFile1 delete any old copy, open the connection and pass the stream to
 * writeSDFile or writeSDFile1. Those copy in 4096-byte chunks while a ConstsUpgrade flag stays
 * true, and delete the partial file once it turns false. downFile1 also reports progress to a
 * registered Send listener and accepts the result only if it parses as an APK.
 */
package com.pelratra.sports.common.versionupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumMap;
import java.util.Map;

/**
 * 文件操作类
 */
public class FileUtil {
	/**
	 * Root prefix ending in "/", so a fileName of "a/b.apk" resolves to the external root +
	 * "/a/b.apk".
	 */
	private String SDCAR;
	private boolean dismiss;
	private URL url;

	public FileUtil(){
		SDCAR = Environment.getExternalStorageDirectory()+"/";
	}
	/**
	 * 构造函数
	 * @param dismiss
	 */
	public FileUtil(boolean dismiss){
		SDCAR = Environment.getExternalStorageDirectory()+"/";
		this.dismiss = dismiss;
	}

	/**
	 * 判断文件是否存在
	 * @param fileName
	 * @return Boolean
	 */
	public Boolean isFileExist(String fileName){
		File file = new File(SDCAR + fileName);
		return file.exists();
	}

	/**
	 * 删除文件
	 * @param fileName
	 */
	public void deleteFile(String fileName){
		File file = new File(SDCAR + fileName);
		file.delete();
	}

	/**
	 * 创建sd卡文件
	 * @param fileName
	 */
	public File createSDFile(String fileName) throws IOException{
		// createNewFile returns false when the file already exists; that result is ignored, so the
		// File is returned either way.
		File file = new File(SDCAR + fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * 新建sd卡目录
	 * @param dirName
	 */
	public File createSDPath(String dirName){
		File dirfile = new File(SDCAR + dirName);
		// mkdirs also creates missing parents; its false result for an existing folder is ignored.
		dirfile.mkdirs();
		return dirfile;
	}
	/**
	 * 写入sd卡文件
	 * @param fileName
	 * @param dirName
	 * @param input
	 * @return
	 */
    public File writeSDFile(String fileName, String dirName, InputStream input, Context context){
		File file = null;
		OutputStream os = null;
		try {
			// The folder must exist before createNewFile, which throws for a missing parent.
			createSDPath(dirName);
			file = createSDFile(dirName + fileName);
			os = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int length;
			// The flag is checked after every read, so clearing it from another thread stops the
			// copy within one chunk; the chunk just read is not written.
			while((length = input.read(buffer)) != -1 && ConstsUpgrade.isStopDownApp){
				os.write(buffer, 0, length);
			}
			// 判断是否点了取消
			if(!ConstsUpgrade.isStopDownApp){
				file.delete();
				file = null;
			}
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
			if (file != null) {
				file.delete();
				file = null;
			}
		}finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
		return file;
	}

	/**
	 * 基于sd卡判断文件是否存在
	 * 存在即就删除文件
	 * 接着开始执行下载新文件
	 * @param urlStr    下载文件的url
	 * @param path      存放下载文件目录
	 * @param fileName  下载文件存放到本地的名称
	 * @param context
	 * @return
	 */
	public int downFile(String urlStr, String path, String fileName, Context context){
		// path + fileName must name the same file that writeSDFile builds as dirName + fileName,
		// so path needs a trailing "/".
		if (isFileExist(path + fileName)) {//判断是否存在此文件
			deleteFile(path + fileName);//删除此文件
		}
		InputStream inputStream  = null;
		try{
			url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			inputStream = conn.getInputStream();
			// Returns 0 only when the copy finishes; a null file or an IOException gives -1.
			File file = writeSDFile(fileName, path, inputStream, context);
			if(file == null)
				return -1;
		}catch(IOException e){
			e.printStackTrace();
			return -1;
		}finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 是否通知界面,刷新下载进度
	 */
	Send send;
	/**
	 * Called with the bytes written so far and the total from Content-Length, which is -1 when the
	 * server sends none.
	 */
	public interface Send {
		public void sendSize(int size, int length);
	}
	public void setOnDownSizeListener(Send send) {
		this.send = send;
	}

	/**
     * 判断下载文件是否完整
     */
	public boolean judgeApkIsComplete(Context context, String apkName) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(getNonNullStr(apkName), PackageManager.GET_ACTIVITIES);
			if(info != null){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Both null and the literal text "null" become "".
	 */
	private String getNonNullStr(String str){
		if(str == null || "null".equals(str)){
			return "";
		}
		return str;
	}

	/**
	 * 基于sd卡判断文件是否存在
	 * 存在即就删除文件
	 * 接着开始执行下载新文件
	 * @param urlStr    下载文件的url
	 * @param path      存放下载文件目录
	 * @param fileName  下载文件存放到本地的名称
	 * @param context
	 * @return
	 */
	public int downFile1(String urlStr, String path, String fileName, Context context){
		if (isFileExist(path + fileName)) {//判断是否存在此文件
			deleteFile(path + fileName);//删除此文件
		}
		InputStream inputStream  = null;
		try{
			url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			inputStream = conn.getInputStream();
			// Content-Length, or -1 if absent; used only for progress reports.
			int length = conn.getContentLength();
			File file = writeSDFile1(fileName, path, inputStream, length);
			if(file == null)
				return -1;
		}catch(IOException e){
			// Unlike downFile, an IOException does not return here; control falls through to the
			// APK check below.
			e.printStackTrace();
		}finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The result depends on whether the saved file parses as an APK, so a truncated download
		// gives -1 even when no exception occurred.
		if(judgeApkIsComplete(context, SDCAR + path + fileName)){//判断下载的安装包是否完整
			return 0;
		}else{
			return -1;
		}
	}

	/**
	 * 写入sd卡文件
	 * @param fileName			下载文件存放到本地的名称
	 * @param dirName			存放下载文件目录
	 * @param input				InputStream
	 * @param allSize			下载文件总大小
	 * @return	File			返回下载文件信息
	 */
	public File writeSDFile1(String fileName, String dirName, InputStream input, int allSize){
		File file = null;
		OutputStream os = null;
		try {
			createSDPath(dirName);
			file = createSDFile(dirName + fileName);
			os = new FileOutputStream(file);//输出文件
			byte[] buffer = new byte[4096];//缓存
			int size=0;
			int length;
			int sendSize = 0;
			while((length = input.read(buffer)) != -1 && ConstsUpgrade.isDownApp){
				os.write(buffer, 0, length);
				size += length;
				// Progress is throttled: the threshold starts at 0 and rises 20000 per report.
				// With 4096-byte reads, reports fire at 4096, 20480 and 40960 bytes.
				if(send!=null && size>sendSize){
					send.sendSize(size, allSize);
					sendSize += 20000;
				}
			}
			
			// Cancel: the partial file is deleted and null returned, so downFile1 returns -1.
			if(!ConstsUpgrade.isDownApp){
				file.delete();//存在文件删除
				file = null;
			}
			os.flush();
		} catch (IOException e) {
			// Unlike writeSDFile, an IOException here keeps the partial file and still returns it.
			e.printStackTrace();
		}finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

    //递归删除文件
	public static void RecursionDeleteFile(File file) {

		// Depth-first: children go before their folder, because File.delete fails on a non-empty
		// folder. A path that is neither a file nor a folder is left alone.
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			// listFiles gives null on an I/O error; in that case, or when the folder is empty, the
			// folder itself is deleted.
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				RecursionDeleteFile(f);
			}
			file.delete();
		}
	}

	/**
	 * 生成二维码: the text as a black-on-white QR code of width x height pixels, or null when it
	 * can't be encoded.
	 */
	public static Bitmap encodeQrcode(String content, int width, int height) {
		// UTF-8 lets non-ASCII text encode; MARGIN 1 keeps a one-module quiet zone around the
		// code.
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			// QRCodeWriter scales the code to the requested size and throws
			// IllegalArgumentException for input such as empty content.
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (WriterException | IllegalArgumentException e) {
			return null;
		}
		// Row-major layout: with width 3, the module at x=2, y=1 goes to index 1*3+2 = 5.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A stride equal to width matches the row-major array filled above.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

}
