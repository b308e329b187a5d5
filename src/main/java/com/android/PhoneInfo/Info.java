/*
 * Gathers device facts as display strings for an activity, drawing on /proc and /sys files, a cat
 * subprocess, system services, camera parameters and reflection. Each method stands alone; the
 * only shared state is the activity used to reach services and the window. Most methods fall back
 * to a fixed placeholder string when a value can't be read.
 */
package com.android.PhoneInfo;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Pattern;

public class Info {

	Activity activity;
	public Info(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Returns {height*width, DPI, diagonal in inches}; the diagonal uses 160 × density as pixels
	 * per inch, so 480×800 at density 1.5 gives 932.96 / 240 ≈ "3.9英寸".
	 */
	public String[] screenPixels() {
		String[] screen = new String[3];
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		screen[0] = height+"*"+width;
		screen[1] = densityDpi+"DPI";
		double diagonalPixels = Math.sqrt(Math.pow(metric.widthPixels, 2)+ Math.pow(metric.heightPixels, 2));
		double screenSize = diagonalPixels / (160 * metric.density);
		screen[2] = String.format("%.1f", screenSize) +"英寸"; // 屏幕大小
		return screen;
	}
	// CPU
	public String getCpuName() {
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr);
			String text = br.readLine();
			while (text != null && !(text.startsWith("Processor") || text.startsWith("model name")
					|| text.startsWith("Hardware"))) {
				text = br.readLine();
			}
			if (text == null) {
				br.close();
				return null;
			}
			// Keeps the text after the first colon of the first line that names the CPU. Limit 2
			// keeps any later colons inside the value.
			String[] array = text.split(":\\s+", 2);
			for (int i = 0; i < array.length; i++) {
			}
			br.close();
			return array[1];
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Counts entries named "cpu" plus exactly one digit, so cpu10 and above are not counted;
	 * counts other than 1, 2 or 4, and any exception, keep "检测不到".
	 */
	public String getNumCores() {
		String cupNum = "检测不到";
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			class CpuFilter implements FileFilter {
				@Override
				public boolean accept(File pathname) {
					// Check if filename is "cpu", followed by a single digit
					// number
					if (Pattern.matches("cpu[0-9]", pathname.getName())) {
						return true;
					}
					return false;
				}
			}
			// Return the number of cores (virtual CPU devices)
			File[] files = dir.listFiles(new CpuFilter());
			Log.d("TAG", "CPU Count: " + files.length);
			
			switch (files.length) {
			case 1:
				cupNum = "单核";
			    break;
			case 2:
				cupNum = "双核";
			    break;
			case 4:
				cupNum = "四核";
			    break;

			default:
				break;
			}
			return cupNum;
		} catch (Exception e) {
			// Print exception
			Log.d("TAG", "CPU Count: Failed.");
			e.printStackTrace();
			// Default to "not detected"
			return cupNum;
		}
	}
	// CPU最大频率
	public String getMaxCpuFreq() {
		String result = "";
		ProcessBuilder cmd;
		try {
			// The file holds a frequency in kHz, so "1512000" becomes "1512 Mhz".
			String[] args = { "/system/bin/cat","/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			while (in.read(re) != -1) {
				result = result + new String(re);
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			result = "N/A";
		}
		try {
			// trim strips the newline and the zero bytes left in the unused part of the buffer;
			// the "N/A" set on IOException also fails to parse, so both failures end as "暂时获取不到".
			result = Integer.parseInt(result.trim()) / 1000 + " Mhz";
		} catch (NumberFormatException e) {
			result = "暂时获取不到";
		}
		return result;

	}
	// CPU最小频率
	public String getMinCpuFreq() {
		String result = "";
		ProcessBuilder cmd;
		try {
			String[] args = { "/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq" };
			cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			while (in.read(re) != -1) {
				result = result + new String(re);
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			result = "N/A";
		}
		try {
			result = Integer.parseInt(result.trim()) / 1000 + " Mhz";
		} catch (NumberFormatException e) {
			result = "暂时获取不到";
		}
		return result;

	}
	// wifi
	public String wifiState() {
		String state = null;
		WifiManager mWiFiManager = (WifiManager) activity.getSystemService(activity.WIFI_SERVICE);
		switch (mWiFiManager.getWifiState()) {
		case WifiManager.WIFI_STATE_DISABLED: // 已关闭
			state = "已关闭";
			break;
		case WifiManager.WIFI_STATE_DISABLING: // 正在关闭
			state = "正在关闭";
			break;
		case WifiManager.WIFI_STATE_ENABLED: // 已启动
			state = "已启动";
			break;
		case WifiManager.WIFI_STATE_ENABLING: // 正在启动
			state = "正在启动";
			break;
		case WifiManager.WIFI_STATE_UNKNOWN: // 未知
			state = "未知";
			break;
		}
		// Null when the state matches none of the five cases.
		return state;
	}
	// Mac地址
	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress()==null ? "暂时获取不到" : info.getMacAddress();
	}
	// bluetooth（蓝牙）
	public String bluetoothInfo() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		// A null adapter means no Bluetooth hardware and is reported as off.
		return (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) ? "已开启" : "未开启";
	}
	// 后置像素
		public String cameraPeixel(){
			Camera camera;
			long result = 0;
			long temp;
			try{
			  camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			List<Size> psize = parameters.getSupportedPreviewSizes();
			List<Size> lsize = parameters.getSupportedPictureSizes();
			for(Size s1 : lsize){
				temp = s1.width * s1.height;
				if(temp>result){
					result = temp;
				}
			}
			for(Size s1 : psize){
				temp = s1.width * s1.height;
				if(temp>result){
					result = temp;
				}
			}
			camera.stopPreview();
			camera.release();
			result = result/10000;
			return siwu((int)result) + "万像素";
			}
			catch (Exception e) {
				System.out.println("系统版本问题造成");
			 return "暂获取不到";
			}
		}
		/**
		 * Rounds to the nearest ten with halves up: 503 → 500, 505 → 510. The input needs at least
		 * two digits, since the tens digit is parsed; a single-digit value throws.
		 */
		public int siwu(int shu){
			String siwu = String.valueOf(shu);
			int result = 0;
			siwu = siwu.trim();//去除首尾空格
			int temp0 = Integer.parseInt(siwu.substring(siwu.length() - 1));
			int temp1 = Integer.parseInt(siwu.substring(siwu.length() - 2,siwu.length() - 1));
			if (temp0 >= 5) {
				result = shu + 10 - temp0;
			} else
				if (temp0 < 5) {
					result = shu - temp0;
				}
			return result;
		}
		// 检测是否支持多点触摸
		public String isPointTouch(){
			 boolean multiTouchAvailable1 = false;
				 boolean multiTouchAvailable2 = false;
				         Method[] methods = MotionEvent.class.getDeclaredMethods();
				         for (Method m : methods)
				         {
				             if (m.getName().equals("getPointerCount"))
				             {
				                 multiTouchAvailable1 = true;
				             }
				             if (m.getName().equals("getPointerId"))
				             {
				                 multiTouchAvailable2 = true;
				             }
				         }
				         if (multiTouchAvailable1 && multiTouchAvailable2)
				         {
				             return "支持";
				         }
				         else
				         {
				        	 return "不支持";
				         }
			}
	// 运营商
	public String getSimOperatorName() {
		String s = "暂未获取";
		try {
			TelephonyManager telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = telManager.getSubscriberId();
			if (imsi != null) {
				if (imsi.startsWith("46000") || imsi.startsWith("46002"))
					s = "中国移动";
				else if (imsi.startsWith("46001"))
					s = "中国联通";
				else if (imsi.startsWith("46003"))
					s = "中国电信";
				else
					s = "暂获取不到";
			}
		} catch (Exception e) {
		}
		return s;
	}
	// 网络模式
	public String getNetType() {
		// 获取手机信息
		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// 获得当前网络类型
		int networkType = telephonyManager.getNetworkType();

		// SIM卡的网络运营模式
		String simType = "";
		
		// Codes 1 to 4 are TelephonyManager's GPRS, EDGE, UMTS and CDMA types; every other type
		// falls to the default text.
		switch (networkType) {
		case 1:
			simType = "GPRS";
			break;
		case 2:
			simType = "EDGE";
			break;
		case 3:
			simType = "UMTS";
			break;
		case 4:
			simType = "CDMA";
			break;
		default:
			simType = "暂获取不到";
		}
		return simType;

	}
	// 传感器
	public String[] thereSensor() {
		Context ctx = activity;
		String[] ishave = new String[8];
		for (int i = 0; i < ishave.length; i++)
		{
			ishave[i] = "无";
		}
		SensorManager sm = (SensorManager) ctx
				.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> Sensorlist = sm.getSensorList(Sensor.TYPE_ALL);
		for (Sensor sensor : Sensorlist) {  
            switch (sensor.getType()) {  

            case Sensor.TYPE_ACCELEROMETER:  
      			  ishave[1] = "有";
                break;  

            case Sensor.TYPE_GYROSCOPE:  
      			  ishave[5] = "有";
                break;  

            case Sensor.TYPE_LIGHT:  
      			  ishave[2] = "有";
                break;  

            case Sensor.TYPE_MAGNETIC_FIELD:  
      			  ishave[3] = "有";
                break;  

            case Sensor.TYPE_ORIENTATION:  
      			  ishave[0] = "有";
                break;  

            case Sensor.TYPE_PRESSURE:  
      			  ishave[7] = "有";
                break;  

            case Sensor.TYPE_PROXIMITY:  
      			  ishave[4] = "有";
                break;  

            case Sensor.TYPE_TEMPERATURE:  
            	  ishave[6] = "有";
                break;  

            default:  
                break;  
            }  
        }  
		return ishave;
	}
	// 内置ROM
	public String[] getRom() {
		long[] romInfo = new long[2];
		String[] roms = new String[2];
		// Total rom memory
		romInfo[0] = getTotalInternalMemorySize();

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		romInfo[1] = blockSize * availableBlocks;
		// Multiplying by 10000 before the long divisions keeps four decimal places: 1,572,864
		// bytes → 15000 → "1.50MB".
		float yiyong0 = romInfo[0]*10000/1024/1024;
		roms[0] = (int) ((yiyong0)/10000)+"MB";
		float yiyong1 = romInfo[1]*10000/1024/1024;
		roms[1] = String.format("%.2f", (yiyong1)/10000)+"MB";
        return roms;
	}
	/**
	 * Block count times block size, in bytes, for the data partition.
	 */
	public long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}
	// SD卡
	public String[] getSdCard() {
		String[] sdinfos = new String[2];
		// 定义数组分别记录SD卡的总空间大小和可用空间大小
		float[] sdCardInfo = new float[2]; // 0位置代表SD卡的总空间、1位置代表可用空间
		// 判断SD卡是否已挂载
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			// 获取单个数据块的大小(Byte)
			long blockSize = sf.getBlockSize();
			// 获取所有数据块数
			long allBlocks = sf.getBlockCount();
			// 获取可用数据块数
			long availableBlocks = sf.getAvailableBlocks();
			// 转换位单位为GB
			sdCardInfo[0] = allBlocks * blockSize*1000000 / 1024 / 1024/ 1024;
			sdCardInfo[1] = availableBlocks * blockSize*1000000 / 1024 / 1024 / 1024;
			// Dividing by 1,000,000 undoes the scaling that kept six decimals through the long
			// divisions: 2 GiB gives 2,000,000, then "2.00GB".
			sdinfos[0] = String.format("%.2f", (sdCardInfo[0])/1000000)+"GB";
			sdinfos[1] = String.format("%.2f", (sdCardInfo[1])/1000000)+"GB";
		}
		return sdinfos;
	}
	// RAM
	public String getRam() {
		long[] rams = new long[2];
		String str = "/proc/meminfo";
		String[] mems = { "暂无法获取", "暂无法获取" };
		try {
			FileReader fr = new FileReader(str);
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			String str2 = localBufferedReader.readLine();
			if (str2 != null) {
				String[] temp = str2.split(":");
				temp[1] = temp[1].trim();
				mems[0] = temp[1].substring(0, temp[1].length() - 3);
				try {
					long temp1 = Long.parseLong(mems[0]);
					rams[0] = temp1;
				} catch (NumberFormatException e) {
					mems[0] = "暂无法获取";
				}
			}
			localBufferedReader.close();
		} catch (IOException e) {
		}
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		mems[1] = String.valueOf(mi.availMem);
		try {
			long temp = Long.parseLong(mems[1]);
			rams[1] = temp;
		} catch (NumberFormatException e) {
			mems[1] = "暂无法获取";
		}
		int ram0 = (int) (rams[0] * 1000000/1024/1000000);
		int ram1 = (int) (rams[1] * 1000000/1024/1024/1000000);
		int i = ram0-ram1;
		return ram0+"MB";
	}
	
	// 运行时间
	public String getTimes() {
		// Time since boot including sleep, shown as hours:minutes:seconds without zero padding, so
		// 3725 s gives "1:2:5"; zero seconds are shown as 1.
		long ut = SystemClock.elapsedRealtime() / 1000;
		if (ut == 0) {
			ut = 1;
		}
		int second = (int) (ut % 60);
		int minute = (int) (ut / 60 % 60);
		int hour = (int) (ut / 3600);
		return hour + ":" + minute + ":" + second;
	}
}
