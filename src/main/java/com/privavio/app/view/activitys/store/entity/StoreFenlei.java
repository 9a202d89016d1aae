/*
 * One category with its own item and the sub-category items that Adapter_StoreFenlei shows under
 * it.
 */
package com.privavio.app.view.activitys.store.entity;

import java.util.List;

public class StoreFenlei {
	public StoreFenleiItem item;
	public List<StoreFenleiItem> children;
}
