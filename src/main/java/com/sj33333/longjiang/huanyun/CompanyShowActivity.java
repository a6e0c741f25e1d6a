/*
 * Opens a company's detail page in the web view, building its address from the host, the user key
 * and the id of the company passed in the intent.
 */
package com.sj33333.longjiang.huanyun;

import com.sj33333.longjiang.huanyun.beans.Company;
import com.sj33333.longjiang.huanyun.common.Common;

/**
 * 企业详情页
 */
public class CompanyShowActivity extends WebActivity {

	@Override
	protected void init() {
		Company company = (Company) getIntent().getSerializableExtra("company");
		if (company != null) {
			title = company.getName();
			url = Common.getHostName() + "Company/show/?ukey=" + Common.getUkey(this) + "&id=" + company.getId();
		}
		// Runs after title and url are set, so the base class sees the company's values.
		super.init();
	}
}
