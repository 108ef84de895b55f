/*
 * Groups income records into seven daily buckets, from six days ago through today, and sums each
 * day's money.
 */
package com.norvetra.mm.control.money.bean;

import com.norvetra.coupon.logic.money.IncomeDetailBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IncomeAnalyze {
	public static List<IncomeDayDetail> toDayDetails(
			List<IncomeDetailBean> list) throws ParseException {
		List<IncomeDayDetail> incomeDayBeans = new ArrayList<>();
		if (list == null)
			return incomeDayBeans;

		// The ".0" suffix is literal text, so create_time must end with it; otherwise a
		// ParseException is thrown out of the method.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd");
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy/MM/dd");
		List<String> dayKeys = new ArrayList<>();
		// i counts days back, so index 0 is six days ago and index 6 is today; a record from two
		// days ago lands at index 4.
		for (int i = 6; i >= 0; i--) {
			IncomeDayDetail bean = new IncomeDayDetail();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.add(Calendar.DAY_OF_MONTH, -i);
			bean.setTime(sdf2.format(calendar.getTime()));
			dayKeys.add(sdf3.format(calendar.getTime()));
			incomeDayBeans.add(bean);
		}
		// Records outside the seven-day window match no key and are dropped. Each record is parsed
		// once per bucket.
		for (IncomeDetailBean incomeBean : list) {
			for (int j = 0; j < incomeDayBeans.size(); j++) {
				IncomeDayDetail bean = incomeDayBeans.get(j);
				// Days are matched by year, month and day.
				String time = sdf3.format(sdf.parse(incomeBean.getCreate_time()));
				if (dayKeys.get(j).equals(time)) {
					bean.addData(incomeBean);
					bean.setValue(bean.getValue() + incomeBean.getMoney());
				}
			}
		}
		return incomeDayBeans;
	}
}
