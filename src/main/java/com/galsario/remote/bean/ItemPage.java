/*
 * Holds one page of OptionItem entries with its page index and size, copying the given list so
 * later changes to the caller's list do not reach the page.
 */
package com.galsario.remote.bean;

import java.util.ArrayList;
import java.util.List;

public class ItemPage
{
	public final List<OptionItem> items = new ArrayList<>();
	public final int pageIndex;
    public final int pageSize;


	public ItemPage(List<OptionItem> items, int pageIndex, int pageSize)
	{
		// A null list leaves the page empty rather than failing.
		if ( items != null )
		{
			this.items.addAll(items);
		}
		this.pageIndex = pageIndex;
        this.pageSize = pageSize;
	}

}
