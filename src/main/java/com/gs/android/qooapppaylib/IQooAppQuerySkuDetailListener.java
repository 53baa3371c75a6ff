package com.gs.android.qooapppaylib;

/**
 * IQooAppQuerySkuDetailListener is used to return query result of product information
 */
public interface IQooAppQuerySkuDetailListener {

	/**
	 * Query productsInfo success
	 * @param skuDetail the product detail returned by the query
	 * @param price the original price of product
	 * @param currency the currency code of price
	 */
	void onQuerySkuSuccess(String skuDetail, String price, String currency);
	
	/**
	 * Query productsInfo failed
	 * @param message the failure reason
	 */
	void onQuerySkuFailed(String message);

}
