/*
 * Turns a list of YLKTop10ScenerySpot items into rows inflated from the shared ylk_view_list_item
 * layout: a photo, a title, a summary and a tag image. The list handed to the constructor is the
 * one counted, indexed and bound, so callers change it and then call notifyDataSetChanged. Rows
 * are recycled: a new row is inflated with a ListItem holder set as its tag, and a reused row gets
 * its holder from that tag. Each bind builds the photo URL from a fixed host prefix plus the
 * item's pic path and passes it to the image loader with the row's ImageView.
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
import com.ralratia.uhenan.object.YLKTop10ScenerySpot;

import java.util.ArrayList;

public class YLKTop10ListAdapter  extends ArrayAdapter{  
	  
    private LayoutInflater layoutInflater;
    private Context context;
    YLKAsyncImageLoader asyImg;
    /**
     * The constructor swaps in the caller's list; getCount reports 0 rows if that list is null.
     */
    ArrayList<YLKTop10ScenerySpot> list = new ArrayList<YLKTop10ScenerySpot>();
    private int status = 0;
    
    public YLKTop10ListAdapter(Context context, ArrayList<YLKTop10ScenerySpot> objects) {
        super(context, 0, 0, objects);        
        this.context =context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = objects;
        asyImg = new YLKAsyncImageLoader(context);
    }
    /**
     * Keeps status for getView, where only the value 1 turns on the tag image.
     */
    public YLKTop10ListAdapter(Context context, ArrayList<YLKTop10ScenerySpot> objects,int status) {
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
        // Expects a position from 0 to getCount() - 1, as ArrayList.get throws outside that range.
        return list.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
    	ListItem listitem=null;  
        // Inflating and looking up views happens only for a new row; a recycled row skips straight
        // to binding.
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
            // Safe as a cast only because each row this adapter makes is tagged with its ListItem
            // at creation.
            listitem=(ListItem)convertView.getTag();
        }  
        
        //显示数据列表里索引为 position 的标题  
       asyImg.LoadImage("http://api.travel-guide.example"+list.get(position).getPic(), listitem.imageView);
        listitem.tvTitle.setText(list.get(position).getTitle());
        listitem.tvContent.setText(list.get(position).getSummary());
        
        // Any status other than 1 makes no visibility change.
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
