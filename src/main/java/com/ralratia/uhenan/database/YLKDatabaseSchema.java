/*
 * Holds the table and column name strings that YLKDatabaseHelper.onCreate joins into its CREATE
 * TABLE statements. Each nested class gives one table's NAME and one COLUMN_ constant per column.
 * SQL types and the UNIQUE rule on every id column are set in the helper, not here. Because the
 * helper's onUpgrade alters nothing, renaming a constant affects only databases created
 * afterwards, while files already on disk keep the old names.
 */
package com.ralratia.uhenan.database;

/**
 * 数据表结构
 */
public class YLKDatabaseSchema {
	
	/**
	 * 表结构 top_ad_photo_id
	 * 顶部广告轮播，旧id的标识
	 *整型id,字符串type表示要请求的类型
	 */
	public static final class TABLE_TOP_AD_PHOTO_ID
	{
		/**
		 * As in every table here, the key column is named id, which the helper declares INTEGER
		 * UNIQUE.
		 */
		public static final String NAME = "top_ad_photo_id";
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_TYPE = "type";
	}
	
	/**
	 * 表结构 top_privilege_id
	 * 顶部优惠推荐，旧id的标识
	 *整型id标识类型
	 */
	public static final class TABLE_PRIVILEGE_ID
	{
		/**
		 * The stored table name is top_privilege_id, with a top_ prefix that the class name lacks.
		 */
		public static final String NAME = "top_privilege_id";
		public static final String COLUMN_ID = "id";
	}
	/**
	 * 表结构 top_type
	 * 关于主按钮的信息
	 *整型id和对应的类
	 */
	public static final class TABLE_TOP_TYPE
	{
		public static final String NAME = "top_type";
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_TYPE = "type";
	}
	/**
	 * 表结构 hot_city
	 * 存储城市详细的表
	 *整型 id, 描述city
	 */
	public static final class TABLE_HOT_CITY
	{
		public static final String NAME = "hot_city";
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_CITY = "city";
		public static final String COLUMN_SUMMARY = "summary";
	}
	/**
	 * 表结构 hot_type
	 * 存储热门城市
	 *整型id和热门城市
	 */
	public static final class TABLE_HOT_TYPE
	{
		/**
		 * hot_type, line_type and top_type all have the same two columns, id and type; only NAME
		 * tells them apart.
		 */
		public static final String NAME = "hot_type";
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_TYPE = "type";
	}
	/**
	 * 表结构定制行主类型
	 * 存储主类型名为type
	 *整型id 和跟行有关的类型type
	 */
	public static final class TABLE_LINE_TYPE
	{
		public static final String NAME = "line_type";
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_TYPE = "type";
	}
	/**
	 * 表结构定制行类型详细页
	 * 存储类型详细信息
	 *整型id和从属于类型的summary
	 */
	public static final class TABLE_LINE_TYPE_INFO
	{
		/**
		 * line_type_info and line_type both have a column named type, so a join between them has
		 * to qualify type with its table name.
		 */
		public static final String NAME = "line_type_info";
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_SUMMARY = "summary";
		public static final String COLUMN_TYPE = "type";
	}
	/**
	 * TOP10 列表
	 */
	public static final class TABLE_TOP10_LIST
	{
		/**
		 * The stored table name is top_list, not top10_list, so hand-written SQL has to use this
		 * value.
		 */
		public static final String NAME = "top_list";
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_PIC = "pic";
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_SUMMARY = "summary";
		public static final String COLUMN_MTIME = "mtime";
		public static final String COLUMN_VIEWS = "views";
		public static final String COLUMN_HTML = "html";
		public static final String COLUMN_EDITOR = "editor";
		/**
		 * The helper declares status INTEGER, while views, next to it, is declared TEXT.
		 */
		public static final String COLUMN_STATUS = "status";
		public static final String COLUMN_IMGS = "imgs";
	}
	/**
	 * 热门景点
	 */
	public static final class TABLE_HOT_LIST
	{
		/**
		 * Its columns and their order match TABLE_TOP10_LIST exactly; only NAME differs.
		 */
		public static final String NAME = "hot_list";
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_PIC = "pic";
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_SUMMARY = "summary";
		public static final String COLUMN_MTIME = "mtime";
		public static final String COLUMN_VIEWS = "views";
		public static final String COLUMN_HTML = "html";
		public static final String COLUMN_EDITOR = "editor";
		public static final String COLUMN_STATUS = "status";
		public static final String COLUMN_IMGS = "imgs";
	}
	/**
	 * 优惠推荐
	 */
	public static final class TABLE_PRIVILEGE_LIST
	{
		public static final String NAME = "privilege_list";
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_PIC = "pic";
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_SUMMARY = "summary";
		public static final String COLUMN_MTIME = "mtime";
		public static final String COLUMN_VIEWS = "views";
		/**
		 * tag is the one column privilege_list has beyond the hot and top10 lists.
		 */
		public static final String COLUMN_TAG = "tag";
		public static final String COLUMN_HTML = "html";
		public static final String COLUMN_EDITOR = "editor";
		public static final String COLUMN_STATUS = "status";
		public static final String COLUMN_IMGS = "imgs";
	}
	/**
	 * 定制行列表
	 */
	public static final class TABLE_LINE_LIST
	{
		/**
		 * The helper adds these columns in the order declared here, giving 24 columns.
		 */
		public static final String NAME = "line_list";
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_PIC = "pic";
		public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_SUMMARY = "summary";
		public static final String COLUMN_MTIME = "mtime";

		/**
		 * status is INTEGER in the helper; apart from id, every other column of this table is
		 * TEXT.
		 */
		public static final String COLUMN_STATUS = "status";
		public static final String COLUMN_TRAVELTIME = "traveltime";
		public static final String COLUMN_PRICE = "price";

		public static final String COLUMN_EDITOR = "editor";
		public static final String COLUMN_PROVIDER = "provider";
		public static final String COLUMN_TOPPIC = "toppic";
		public static final String COLUMN_RECOMMEND = "recommend";
		public static final String COLUMN_TYPE = "type";
		
		public static final String COLUMN_ROUTE = "route";
		public static final String COLUMN_REGTIME = "regtime";
        public static final String COLUMN_TRAFFIC = "traffic";
        public static final String COLUMN_TEL = "tel";
        public static final String COLUMN_TESE = "tese";
        public static final String COLUMN_PRICE_INFO = "price_info";
        public static final String COLUMN_REG_ADD = "reg_add";
        public static final String COLUMN_CTIME = "ctime";
        public static final String COLUMN_HTML = "html";
        public static final String COLUMN_IMGS = "imgs";
        public static final String COLUMN_VIEWS = "views";
	}
	/**
	 * 顶部广告轮播数据存储
	 */
	public static final class TABLE_TOP_AD_PHOTO
	{
		/**
		 * The helper declares target_id and status INTEGER for this table.
		 */
		public static final String NAME = "top_ad_photo";
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_PIC = "pic";
		public static final String COLUMN_SUMMARY = "summary";
		public static final String COLUMN_TARGET_ID = "target_id";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_MTIME = "mtime";
	}
	
}
