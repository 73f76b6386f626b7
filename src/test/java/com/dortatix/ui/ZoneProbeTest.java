package com.dortatix.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.dortatix.ShopTestSupport;
import com.dortatix.datamodle.AddAddressVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoneProbeTest extends ShopTestSupport {
	static String names(Spinner s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) b.append(((AddAddressVO) s.getAdapter().getItem(i)).getName()).append(',');
		return b.toString() + " sel=" + s.getSelectedItemPosition();
	}
	@Test
	public void probe() {
		MyAddressEditActivity a = Robolectric.buildActivity(MyAddressEditActivity.class, new Intent().putExtra("flag", "addNew")).setup().get();
		Spinner p = a.findViewById(R.id.spinner_provice), c = a.findViewById(R.id.spinner_city), z = a.findViewById(R.id.spinner_desc);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("PROBE0 " + names(p) + " | " + names(c) + " | " + names(z) + " " + a.district_select);
		p.setSelection(1);
		for (int i = 0; i < 30; i++) {
			System.out.println("PROBE step " + i + ": " + names(c) + " | " + names(z) + " " + a.province_select + a.city_select + a.district_select);
			if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask(); else { shadowOf(Looper.getMainLooper()).runToNextTask(); }
		}
	}
}
