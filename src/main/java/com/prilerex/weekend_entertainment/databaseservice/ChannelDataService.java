/*
 * Reads and writes channel classes and channels through IProviderManager, using DataProvider's
 * channel-class and channel URIs and converting between cursor rows or ContentValues and
 * ChannelClassInfo or ChannelInfo objects. Queries treat city id 0 and operator id "0" as shared
 * rows, and in the methods that check it, a Def.operid of "0" turns the operator filter off. Each
 * load method copies every cursor row into a new Vector, closes the cursor and returns what it
 * collected, printing and swallowing any exception. Rows are read by column position, so the
 * column order in DataField's table strings must stay in step with this code.
 */
package com.prilerex.weekend_entertainment.databaseservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ikags.util.db.IProviderManager;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.database.DataProvider;
import com.prilerex.weekend_entertainment.datamodel.ChannelClassInfo;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;

import java.util.Vector;

public class ChannelDataService
{
	public static final String TAG = "ChannelDataService";
	
	/**
	 * One shared instance, created lazily by getInstance; it keeps only the application context,
	 * so no Activity passed in is held.
	 */
	private static ChannelDataService instance = null;
	
	Context context = null;
	
	/**
	 * The context argument is used only on the first call; later calls return the existing
	 * instance and ignore it.
	 */
	public static ChannelDataService getInstance(Context mcontext)
	{
		if(instance == null)
		{
			instance = new ChannelDataService(mcontext);
		}
		
		return instance;
	}
	
	/**
	 * The constructor is public, so callers can also build separate instances outside the shared
	 * one.
	 */
	public ChannelDataService(Context mcontext)
	{
		context = mcontext.getApplicationContext();
	}
	
	//******************************************************************************************************************************
    //**
    //**		操作 ChannelClass 栏目分类
    //**
    //******************************************************************************************************************************
	/**
	 * 保存/更新 栏目分类
	 * @param cci
	 */
	public void saveChannelClass(ChannelClassInfo cci)
	{
		// These columns mirror table_channelclasslist_info; the model's city field is cityid, with
		// no leading underscore.
		ContentValues cv = new ContentValues();
        cv.put("_id", cci._id);
        cv.put("_name", cci._name);
        cv.put("_cityid", cci.cityid);
        cv.put("_operid", cci._operid);
        
        IProviderManager.getInstance(context).insertValues(DataProvider.URI_CHANNELCLASSLIST, cv);
	}
	
	/**
	 * 取得所有栏目分类
	 * @return
	 */
	public Vector<ChannelClassInfo> loadAllChannelClassList()
	{
		Vector<ChannelClassInfo> vec = new Vector<ChannelClassInfo>();
		try 
		{
			Cursor cursor = null;
			
			// When Def.operid is "0", every class comes back sorted by _id. Otherwise only shared
			// classes (_operid "0") and the current operator's classes are kept; for example,
			// operid "12" binds {"0","12"}.
			if(Def.operid.equals("0"))	//默认用户无业务权限
			{
				cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_CHANNELCLASSLIST, 
						null, 
						null, 
						null, 
						"_id");
			}
			else	//用户有业务权限
			{
				cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_CHANNELCLASSLIST, 
						null, 
						"_operid=? OR _operid=?", 
						new String[] {"0", Def.operid}, 
						"_id");
			}
			
			if (cursor != null)
			{
				// Rows are copied by index from 0 to getCount()-1, so an empty cursor gives an
				// empty vector.
				int size = cursor.getCount();
				
				for (int i = 0; i < size; i++)
				{
					cursor.moveToPosition(i);
					
					ChannelClassInfo ci = createChannelClassInfo(cursor);
					vec.add(ci);
				}
	        }

			// If an exception escapes the loop, the catch only prints it, and the vector returned
			// holds the rows built so far.
			if(cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return vec;
	}
	
	/**
	 * Filters by city only and ignores Def.operid. City 0 rows are shared, so cityid 5 binds
	 * {"0","5"} and returns shared classes plus city 5's, in _id order.
	 */
	public Vector<ChannelClassInfo> loadAllChannelClassList(int cityid)
	{
		Vector<ChannelClassInfo> vec = new Vector<ChannelClassInfo>();
		try 
		{
			Cursor cursor = null;

			cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_CHANNELCLASSLIST, 
					null, 
					"_cityid=? OR _cityid=?", 
					new String[] {"0", cityid + ""}, 
					"_id");
			
			if (cursor != null)
			{
				int size = cursor.getCount();
				
				for (int i = 0; i < size; i++)
				{
					cursor.moveToPosition(i);
					
					ChannelClassInfo ci = createChannelClassInfo(cursor);
					vec.add(ci);
				}
	        }

			if(cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return vec;
	}
	
	/**
	 * Reads positions 0 to 3 as _id, _cityid, _name and _operid, the order declared in
	 * table_channelclasslist_info, which a null projection returns; reordering that string would
	 * fill the wrong fields.
	 */
	private ChannelClassInfo createChannelClassInfo(Cursor cursor)
	{
		ChannelClassInfo ci = new ChannelClassInfo();
		ci._id = cursor.getInt(0);
		ci.cityid = cursor.getInt(1);
		ci._name = cursor.getString(2);
		ci._operid = cursor.getString(3);
		
		return ci;
	}
	
	
	//******************************************************************************************************************************
    //**
    //**		操作 ChannelInfo 栏目
    //**
    //******************************************************************************************************************************
	/**
	 * 保存/更新 栏目
	 * @param ci
	 */
	public void saveChannel(ChannelInfo ci)
	{
		// All twelve columns of table_channellist_info are set from the object, including
		// _isdisplay and _introimgurl.
		ContentValues cv = new ContentValues();
        cv.put("_id", ci._id);
        cv.put("_name", ci._name);
        cv.put("_introimgurl", ci._introimgurl);
        cv.put("_url", ci._url);
        cv.put("_introtext", ci._introtext);
        cv.put("_cityid", ci._cityid);
        cv.put("_inside", ci._inside);
        cv.put("_selfintro", ci._selfintro);
        cv.put("_class", ci._class);
        cv.put("_isdisplay", ci._isdisplay);
        cv.put("_type", ci._type);
        cv.put("_operid", ci._operid);

        IProviderManager.getInstance(context).insertValues(DataProvider.URI_CHANNELLIST, cv);
	}
	
	/**
	 * 取得所有栏目
	 * @param channelclassid 分类ID  小于0时为取得所有
	 * @return
	 */
	public Vector<ChannelInfo> loadAllChannelList(int channelclassid)
	{
		Vector<ChannelInfo> vec = new Vector<ChannelInfo>();
		try 
		{
			Cursor cursor = null;
			
			// Here 0 is a real class id: it filters on _class=0, and only a negative id returns
			// every channel. In the two-argument overload, 0 also means all.
			if(channelclassid >= 0)
			{
				// Sorted ascending by _selfintro text, then built-in channels (_inside 1) before
				// others, then by _id; every channel list query in this class uses the same order.
				cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_CHANNELLIST, 
						null, 
						"_class=?", 
						new String[] {channelclassid + ""}, 
						"_selfintro,_inside DESC,_id");
			}
			else
			{
				cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_CHANNELLIST, 
						null, 
						null, 
						null, 
						"_selfintro,_inside DESC,_id");
			}

			if (cursor != null)
			{
				int size = cursor.getCount();
				
				for (int i = 0; i < size; i++)
				{
					cursor.moveToPosition(i);
					ChannelInfo ci = createChannelInfo(cursor);
					vec.add(ci);
				}
	        }

			if(cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return vec;
	}
	
	/**
	 * 取得所有栏目
	 * @param channelclassid 分类ID  小于等于0时为取得所有
	 * @param citycode
	 * @return
	 */
	public Vector<ChannelInfo> loadAllChannelList(int channelclassid, int citycode)
	{
		Vector<ChannelInfo> vec = new Vector<ChannelInfo>();
		try 
		{
			Cursor cursor = null;
			
			// Example: channelclassid 3, citycode 21 and Def.operid "7" bind
			// {"3","21","0","0","7"} to _class, both _cityid tests and both _operid tests in that
			// order. The result is class-3 channels that are shared or in city 21, and shared or
			// belonging to operator 7.
			if(channelclassid > 0)	//0或小于0的，就是查询所有频道分类的频道
			{
				if(Def.operid.equals("0"))
				{
					cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_CHANNELLIST, 
							null, 
							"_class=? AND (_cityid=? OR _cityid=?)", 
							new String[] {channelclassid + "", citycode + "", "0"}, 
							"_selfintro,_inside DESC,_id");
				}
				else
				{
					cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_CHANNELLIST, 
							null, 
							"_class=? AND (_cityid=? OR _cityid=?) AND (_operid=? OR _operid=?)", 
							new String[] {channelclassid + "", citycode + "", "0", "0", Def.operid}, 
							"_selfintro,_inside DESC,_id");
				}
			}
			else	//默认查询所有频道
			{
				// No class filter here: channels of citycode and of city 0, further limited to
				// operator "0" or Def.operid when an operator is set.
				if(Def.operid.equals("0"))
				{
					cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_CHANNELLIST, 
							null, 
							"(_cityid=? OR _cityid=?)", 
							new String[] {citycode + "", "0"}, 
							"_selfintro,_inside DESC,_id");
				}
				else
				{
					cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_CHANNELLIST, 
							null, 
							"(_cityid=? OR _cityid=?) AND (_operid=? OR _operid=?)", 
							new String[] {citycode + "", "0", "0", Def.operid}, 
							"_selfintro,_inside DESC,_id");
				}
			}

			if (cursor != null)
			{
				int size = cursor.getCount();
				
				for (int i = 0; i < size; i++)
				{
					cursor.moveToPosition(i);
					ChannelInfo ci = createChannelInfo(cursor);
					vec.add(ci);
				}
	        }

			if(cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return vec;
	}
	
	/**
	 * 根据ID取得栏目
	 * @param _id
	 * @return
	 */
	public ChannelInfo getChannelInfo(int _id)
	{
		ChannelInfo ci = null;
		
		try 
		{
			// LIMIT 1 is carried inside the sort argument, so at most one row is read; the method
			// returns null when no row has this id or the query throws.
			Cursor cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_CHANNELLIST, 
					null, 
					"_id=?", 
					new String[] {_id + ""}, 
					"_id LIMIT 1");
			
			if(cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToPosition(0);
				ci = createChannelInfo(cursor);
			}
			
			if(cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return ci;
	}
	
	/**
	 * 取得所有显示栏目
	 * @return
	 */
	public Vector<ChannelInfo> loadDisplayChannelList()
	{
		Vector<ChannelInfo> vec = new Vector<ChannelInfo>();
		try 
		{
			// Filters only on _isdisplay = 1, across all cities and operators.
			Cursor cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_CHANNELLIST, 
					null, 
					"_isdisplay=?", 
					new String[] {1 + ""}, 
					"_selfintro,_inside DESC,_id");

			if (cursor != null)
			{
				int size = cursor.getCount();
				
				for (int i = 0; i < size; i++)
				{
					cursor.moveToPosition(i);
					ChannelInfo ci = createChannelInfo(cursor);
					vec.add(ci);
				}
	        }

			if(cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return vec;
	}
	
	/**
	 * 取得所有显示栏目
	 * @param citycode
	 * @return
	 */
	public Vector<ChannelInfo> loadDisplayChannelList(int citycode)
	{
		Vector<ChannelInfo> vec = new Vector<ChannelInfo>();
		try 
		{
			// Placeholders bind in order to _isdisplay and then the two _cityid tests, so city 0
			// channels are always included alongside citycode's.
			Cursor cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_CHANNELLIST, 
					null, 
					"_isdisplay=? AND (_cityid=? OR _cityid=?)", 
					new String[] {1 + "", 0 + "", citycode + ""}, 
					"_selfintro,_inside DESC,_id");

			if (cursor != null)
			{
				int size = cursor.getCount();
				
				for (int i = 0; i < size; i++)
				{
					cursor.moveToPosition(i);
					ChannelInfo ci = createChannelInfo(cursor);
					vec.add(ci);
				}
	        }

			if(cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return vec;
	}
	
	/**
	 * 隐藏所有内置栏目，再显示通用的及该城市的内置栏目
	 * @param cityid
	 */
	public void updateAllChannelDisplay(int cityid)
	{
		// Two updates run in this order. First every built-in channel (_inside 1) is hidden, then
		// built-in channels of city 0 or cityid are shown again; swapping the two would leave all
		// built-in channels hidden. Channels with _inside 0 keep their display flag. Example:
		// cityid 3 shows built-in channels of cities 0 and 3 and hides those of city 7.
		ContentValues cv = new ContentValues();
        cv.put("_isdisplay", 0);

        IProviderManager.getInstance(context).updateValues(DataProvider.URI_CHANNELLIST, 
				cv, 
				"_inside=?", 
				new String[] {1 + ""});
        
        ContentValues cv2 = new ContentValues();
        cv2.put("_isdisplay", 1);

        IProviderManager.getInstance(context).updateValues(DataProvider.URI_CHANNELLIST, 
				cv2, 
				"(_cityid=? or _cityid=?) AND _inside=?", 
				new String[] {0 + "", cityid + "", 1 + ""});
	}
	
	/**
	 * 根据频道ID更新显示状态
	 * isdisplay 0:不显示  1:显示
	 * @param channelid
	 * @param isdisplay
	 */
	public void updateChannelDisplay(int channelid, int isdisplay)
	{
		// isdisplay is stored exactly as passed, with no range check; the Javadoc expects 0 or 1.
		ContentValues cv = new ContentValues();
        cv.put("_isdisplay", isdisplay);

        IProviderManager.getInstance(context).updateValues(DataProvider.URI_CHANNELLIST, 
				cv, 
				"_id=?", 
				new String[] {channelid + ""});
	}
	
	/**
	 * 根据频道ID，更新频道图片地址
	 * @param channelid
	 * @param url
	 */
	public void updateChannelBitmap(int channelid, String url)
	{
		// Changes only _introimgurl on the row whose _id matches; an unknown id changes nothing.
		ContentValues cv = new ContentValues();
        cv.put("_introimgurl", url);
        
        IProviderManager.getInstance(context).updateValues(DataProvider.URI_CHANNELLIST, 
				cv, 
				"_id=?", 
				new String[] {channelid + ""});
	}
	
	
	/**
	 * Positions 0 to 11 follow the column order in table_channellist_info, so adding or moving a
	 * column there means updating these indices.
	 */
	private ChannelInfo createChannelInfo(Cursor cursor)
	{
		ChannelInfo ci = new ChannelInfo();
		ci._id = cursor.getInt(0);
		ci._name = cursor.getString(1);
		ci._introimgurl = cursor.getString(2);
		ci._url = cursor.getString(3);
		ci._introtext = cursor.getString(4);
		ci._cityid = cursor.getInt(5);
		ci._inside = cursor.getInt(6);
		ci._selfintro = cursor.getString(7);
		ci._class = cursor.getInt(8);
		ci._isdisplay = cursor.getInt(9);
		ci._type = cursor.getInt(10);
		ci._operid = cursor.getString(11);

		return ci;
	}

	/**
	 * 删除所有栏目
	 */
	public void removeAllChannel()
	{
		// A null selection deletes every channel row; channel classes are left untouched.
		IProviderManager.getInstance(context).deleteValues(DataProvider.URI_CHANNELLIST, null, null);
	}
	
	/**
	 * 删除所有栏目分类
	 */
	public void removeAllChannelclass()
	{
		// A null selection clears every channel class row; channels that point to them through
		// _class remain.
		IProviderManager.getInstance(context).deleteValues(DataProvider.URI_CHANNELCLASSLIST, null, null);
	}
}
