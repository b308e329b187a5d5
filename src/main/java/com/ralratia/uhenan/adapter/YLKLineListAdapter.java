/*
 * Fills rows from the shared ylk_view_list_item layout with YLKLineScenerySpot items. Each row
 * shows a photo, a title, the item's provider in the content text, and a tag image that can be
 * made visible. getCount, getItem and getView read the list given to the constructor, so edits to
 * that list appear after notifyDataSetChanged. Each row keeps its looked-up child views in a
 * ListItem stored as its tag. The photo URL is a fixed host prefix followed by the item's pic
 * path, handed to the image loader together with the row's ImageView.
 */
package com.ralratia.uhenan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.MobileHelper.R;
import com.ralratia.uhenan.object.YLKAsyncImageLoader;
import com.ralratia.uhenan.object.YLKLineScenerySpot;

import java.util.ArrayList;

public class YLKLineListAdapter  extends ArrayAdapter{  
	  
    private LayoutInflater layoutInflater;
    private Context context;
    YLKAsyncImageLoader asyImg;
    /**
     * Overwritten by the constructor's list; getCount treats a null list as zero rows.
     */
    ArrayList<YLKLineScenerySpot> list = new ArrayList<YLKLineScenerySpot>();
    private int status = 0;

    public YLKLineListAdapter(Context context, ArrayList<YLKLineScenerySpot> objects) {
        super(context, 0, 0, objects);        
        this.context =context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = objects;
        asyImg = new YLKAsyncImageLoader(context);
    }
    /**
     * With status 1, getView shows every row's tag image; the two-argument constructor keeps the
     * default 0.
     */
    public YLKLineListAdapter(Context context, ArrayList<YLKLineScenerySpot> objects,int status) {
        super(context, 0, 0, objects);        
        this.context =context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = objects;
        this.status = status;
        asyImg = new YLKAsyncImageLoader(context);
    }
    
    @Override  
    public int getCount() {  
        return null != list ? list.size() : 0;
    }  
  
    @Override  
    public Object getItem(int position) {  
        // Valid positions run from 0 to getCount() - 1; any other position throws from
        // ArrayList.get.
        return list.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
    	ListItem listitem=null;  
        // The layout is inflated and the four child views are looked up only for a new row; a
        // recycled row reuses the holder in its tag.
        if(convertView==null){  
        	listitem=new ListItem();  
            //获取list_item布局文件的视图  
            convertView = layoutInflater.inflate(R.layout.ylk_view_list_item, null);
            //获取控件对象  
            listitem.imageView = (ImageView)convertView.findViewById(R.id.imageView_photo);  
            listitem.imageViewTag = (ImageView)convertView.findViewById(R.id.imageView_tag);  
            listitem.tvTitle = (TextView)convertView.findViewById(R.id.textView_title);
            listitem.tvContent = (TextView)convertView.findViewById(R.id.textView_content);
            
            //设置控件集到convertView  
            convertView.setTag(listitem);  
        }else{  
            listitem=(ListItem)convertView.getTag();
        }  
        
        //显示数据列表里索引为 position 的标题  
       asyImg.LoadImage("http://api.travel-guide.example"+list.get(position).getPic(), listitem.imageView);
        listitem.tvTitle.setText(list.get(position).getTitle());
        // The content line shows the provider here rather than a summary.
        listitem.tvContent.setText(list.get(position).getProvider());
        
        // Only the value 1 triggers a visibility call.
        if(status == 1){
        	listitem.imageViewTag.setVisibility(View.VISIBLE);
        }
        
       //返回一个完成的convertView
        return convertView;  
    }  
    
  @Override
  public void notifyDataSetChanged() {
	  super.notifyDataSetChanged();
  
  }
    
    /* 包含控件类 */  
    public class ListItem
    {  
        public ImageView imageView;//照片
        public ImageView imageViewTag;//是否被选中
        public TextView tvTitle;//标题
        public TextView tvContent;//内容
    }  
}
