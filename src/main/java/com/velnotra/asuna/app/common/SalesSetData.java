/*
 * Holds the catalogue of sale sets read from a JSON asset and answers whether an item, given as
 * ContentValues keyed by its item name, belongs to a set, is on sale, or was bought through one.
 * getInstance loads the shared instance on first use, and fromJson turns the items array into Item
 * objects. Each Item has localized names, a list of costume names and a sale period. Price text
 * and validity are not in the JSON; they start as null and false and are filled in later by
 * product id, and getValidSaleItems returns only items marked valid and within their period.
 */
package com.velnotra.asuna.app.common;

import android.content.ContentValues;
import android.content.Context;
import android.support.annotation.Nullable;

import com.velnotra.asuna.app.MyApplication;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesSetData implements Cloneable
{
	/**
	 * Japanese and English text for one named JSON field.
	 */
	public static class Localize implements Cloneable
	{
		private String ja;
		private String en;
		
		/**
		 * A missing key gives null, while a missing language inside a present object becomes an
		 * empty string through optString.
		 */
		private static Localize fromJson(JSONObject json, String name)
		{
			if (json == null || name == null || name.isEmpty() || !json.has(name))
			{
				return null;
			}
			
			Localize newItem = new Localize();
			final JSONObject object = json.optJSONObject(name);
			newItem.ja = object.optString("ja");
			newItem.en = object.optString("en");
			return newItem;
		}
		
		public String getJa()
		{
			return ja;
		}

		public String getEn()
		{
			return en;
		}

		@Override
		public Localize clone()
		{
			try
			{
				return (Localize) super.clone();
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * One sale set: a product, the costume names it covers and its sale period, plus price text
	 * and validity set after loading.
	 */
	public static class Item implements Cloneable
	{
		private Localize productName;
		private ArrayList<String> costumes;
		private Localize bannerTitle;
		private Localize bannerDesc;
		private String productId;
		private String startDate;
		private String endDate;
		private String openVoice;
		
		private String priceDisplay;
		/**
		 * Defaults to false, so an item stays out of getValidSaleItems until setItemIsValidById
		 * marks it valid.
		 */
		private boolean isValidItem;
		
		/**
		 * An out-of-range index gives null; absent string fields become empty strings, and absent
		 * costumes an empty list.
		 */
		private static Item fromJson(final JSONArray jsonArray, final int index)
		{
			if (jsonArray == null || index < 0 || index >= jsonArray.length())
			{
				return null;
			}
			
			Item newItem = new Item();
			final JSONObject object = jsonArray.optJSONObject(index);

			newItem.productName = Localize.fromJson(object, "product_name");
			newItem.costumes = new ArrayList<String>();
			// Each costume entry is stored as a string and later compared against the item name
			// held in ContentValues.
			final JSONArray efforts = object.optJSONArray("costumes");
			if (efforts != null)
			{
				for (int i = 0; i < efforts.length(); ++i)
				{
					newItem.costumes.add(efforts.optString(i));
				}
			}
			newItem.bannerTitle = Localize.fromJson(object, "banner_title");
			newItem.bannerDesc = Localize.fromJson(object, "banner_desc");
			
			newItem.productId = object.optString("product_id");
			newItem.startDate = object.optString("start_date");
			newItem.endDate = object.optString("end_date");
			
			newItem.openVoice = object.optString("open_voice");
			
			return newItem;
		}
		
		public Localize getProductName()
		{
			return productName.clone();
		}

		public List<String> getCostumes()
		{
			return new ArrayList<>(costumes);
		}
		
		/**
		 * Indexes the stored list directly, so an out-of-range index throws.
		 */
		public String getCostumeAt(final int index)
		{
			return costumes.get(index);
		}

		public Localize getBannerTitle()
		{
			return bannerTitle.clone();
		}

		public Localize getBannerDesc()
		{
			return bannerDesc.clone();
		}
		
		public String getProductId()
		{
			return productId;
		}

	    public @Nullable Calendar getStartDate()
	    {
	    	return parseDateString(startDate);
	    }
	    
	    public @Nullable Calendar getEndDate()
	    {
	    	return parseDateString(endDate);
	    }

	    /**
	     * Parses yyyy/MM/dd HH:mm:ss in a fixed GMT+09:00 zone, whatever the device zone is; empty
	     * or unparsable text gives null.
	     */
	    private static @Nullable Calendar parseDateString(final @Nullable String str)
	    {
	    	if (str == null || str.isEmpty())
	    	{
	    		return null;
	    	}
	    	
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
	    	sdf.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
	    	Date date;
	    	try
			{
				date = sdf.parse(str);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
				return null;
			}
	    	final Calendar newDate = Calendar.getInstance();
	    	newDate.setTime(date);
	    	newDate.get(Calendar.MILLISECOND);
	    	return newDate;
	    }
	    
	    /**
	     * A missing bound counts as open, and both bounds are inclusive: at exactly the start or
	     * end instant compareTo is 0 and the item counts as on sale.
	     */
	    public boolean isInSalePeriod()
	    {
	    	final Calendar nowDate = Calendar.getInstance();
	    	Calendar startCal = getStartDate();
	    	if (startCal != null && nowDate.compareTo(startCal) < 0)
	    	{
	    		return false;
	    	}
	    	Calendar endCal = getEndDate();
	    	if (endCal != null && nowDate.compareTo(endCal) > 0)
	    	{
	    		return false;
	    	}
        	return true;
	    }
		
		public String getPriceDisplay()
		{
			return priceDisplay;
		}

		private void setPriceDisplay(final String priceDisplay)
		{
			this.priceDisplay = priceDisplay;
		}

		public String getOpenVoice()
		{
			return openVoice;
		}

		private boolean getIsValidItem()
		{
			return isValidItem;
		}

		private void setIsValidItem(final boolean value)
		{
			isValidItem = value;
		}

	    /**
	     * Five positional slots: the Japanese name fills both the item-name and display-name keys,
	     * followed by the English name, product id and voice file; the last two keys stay empty.
	     */
	    private static final String CV_TEMPLATE = "{\"items\":[{\"|アイテム名|\":\"%1$s\",\"|表記名|\":\"%2$s\",\"|英語表記名|\":\"%3$s\",\"|プロダクトID|\":\"%4$s\",\"|再生ファイル|\":\"%5$s\",\"|解放条件|\":\"\",\"|アイテム種類|\":\"\"}]}";
	    
	    public ContentValues convertToCv()
		{
	    	// The filled JSON is parsed by ResourceJson and its first row returned, giving the
	    	// same keys as other item ContentValues.
	    	return new ResourceJson(String.format(CV_TEMPLATE, productName.ja, productName.ja, productName.en, productId, openVoice)).data.get(0);
		}

		@Override
		public Item clone()
		{
			try
			{
				// Deep copy: the Localize fields and the costume list are duplicated, so the copy
				// is independent of the stored item.
				Item dup = (Item) super.clone();
				dup.productName = productName.clone();
				dup.costumes = new ArrayList<>(costumes);
				dup.bannerTitle = bannerTitle.clone();
				dup.bannerDesc = bannerDesc.clone();
				return dup;
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
				return null;
			}
		}
	}
	
// static

    private static SalesSetData sInstance = null;

	/**
	 * Loads on the first call; if loading yields null, the next call tries again.
	 */
	public static SalesSetData getInstance()
	{
		if (sInstance == null)
		{
			init(MyApplication.getInstance());
		}
		return sInstance;
	}
	
	private static void init(final Context context)
	{
		// Bytes come from Analyze.readScrambleData with the package name's hashCode as its last
		// argument, and are then decoded as UTF-8.
		byte[] data = Analyze.readScrambleData(context, "item/item_set_sales.json", context.getApplicationContext().getPackageName().hashCode());
		String total = null;
		try
		{
			total = new String(data, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		sInstance = fromJson(total);
	}
	
	/**
	 * Returns null for malformed JSON or when there is no items array; an empty array gives an
	 * instance with no items.
	 */
	public static SalesSetData fromJson(final String stringJson)
	{
		JSONObject jsonObject;
		try
		{
			jsonObject = new JSONObject(stringJson);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
		
		JSONArray total = jsonObject.optJSONArray("items");
		if (total == null)
		{
			return null;
		}
		
		SalesSetData data = new SalesSetData();
		data.items = new ArrayList<>();
		for (int i = 0; i < total.length(); ++i)
		{
			data.items.add(Item.fromJson(total, i));
		}
		
		return data;
	}

// core

	private ArrayList<Item> items;
	
	/**
	 * A new list, but the Item objects in it are the stored ones, unlike getItemAt, which returns
	 * a clone.
	 */
	public List<Item> getAllItems()
	{
		return new ArrayList<>(items);
	}
	
	public Item getItemAt(final int index)
	{
		return items.get(index).clone();
	}

	public int getItemCount()
	{
		return items.size();
	}
	
	/** 有効かつセール期間中のアイテムのみを返す。 */
	public List<Item> getValidSaleItems()
	{
    	List<Item> itemList = new ArrayList<>();
    	for (Item item : items)
    	{
    		if (item.getIsValidItem() && item.isInSalePeriod())
    		{
    			itemList.add(item);
    		}
    	}
    	return itemList;
	}
	
	/**
	 * Only the first item with a matching product id is updated; an unknown id changes nothing.
	 */
	public void setItemPriceById(final String productId, final String priceDisplay)
	{
		for (Item item : items)
		{
			if (item.getProductId().equals(productId))
			{
				item.setPriceDisplay(priceDisplay);
				break;
			}
		}
	}

	public void setItemIsValidById(final String productId, final boolean isVlaid)
	{
		for (Item item : items)
		{
			if (item.getProductId().equals(productId))
			{
				item.setIsValidItem(isVlaid);
				break;
			}
		}
	}

	/**
	 * @param checkValidity 対象アイテムの有効性・セール中を保証されたもののみを対象にしたい場合はtrue、無限定時はfalseを設定。 */
	public boolean isSale(final ContentValues cv, final boolean checkValidity)
	{
		final String rawTitle = cv.getAsString("|アイテム名|");
		for (Item item : items)
		{
			for (String old : item.getCostumes())
			{
				// The first set whose costumes include the name decides the result; with
				// checkValidity false, any match returns true.
				if (old.equals(rawTitle))
				{
					return checkValidity ? (item.getIsValidItem() && item.isInSalePeriod()) : true;
				}
			}
		}
		return false;
	}
	
	public boolean isPurchasedBySale(final PurchaseInfo info, final ContentValues cv)
	{
		// Only sets whose Japanese product name info reports as purchased are searched for the
		// costume.
		final String rawTitle = cv.getAsString("|アイテム名|");
		for (Item item : items)
		{
			final String productName = item.getProductName().getJa();
			if (!info.isPurchased(productName))
			{
				continue;
			}
			for (String old : item.getCostumes())
			{
				if (old.equals(rawTitle))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Gives the Japanese name of the first item with this product id, or null if none matches.
	 */
	public String productIdToItemName(final String productId)
	{
		for (Item item : items)
		{
			if (item.getProductId().equals(productId))
			{
				return item.getProductName().getJa();
			}
		}
		return null;
	}


	/**
	 * Returns the ContentValues of the first sale set that lists this costume, or null if no set
	 * does.
	 */
	public ContentValues convertFromItemCvToContainsSaleCv(final ContentValues cv)
	{
		final String rawTitle = cv.getAsString("|アイテム名|");
		for (Item item : items)
		{
			for (String old : item.getCostumes())
			{
				if (old.equals(rawTitle))
				{
					return item.convertToCv();
				}
			}
		}
		return null;
	}

// clone

	@Override
	public SalesSetData clone()
	{
		try
		{
			// Shallow: the list is copied but shares its Item objects with the original.
			SalesSetData dup = (SalesSetData) super.clone();
			dup.items = new ArrayList<>(items);
			return dup;
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
