package com.welvotec.kingfisher.http.parent;

import android.content.Context;

public class LoadHttp extends HaveTokenHttp {

	public LoadHttp(Context context, String http) {
		super(context, http);
	}
}
