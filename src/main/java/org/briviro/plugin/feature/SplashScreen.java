/*
 * Shows a run of full-screen logo images built from a config string, then calls h.co with code
 * 47872. onCreate parses the spec into LogoPage objects, each holding an ImageView and its delay
 * in milliseconds, and passes the instance to h.a. When consume later receives code 47872, it
 * hands each page to l.nI().schedule at the sum of the earlier delays, schedules itself after the
 * last page, and passes itself to h.b. A page's run hands the page to m.a, and SplashScreen's own
 * run calls h.co(47872).
 */
package org.briviro.plugin.feature;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.a.a.feature.Feature;
import com.a.a.util.ConfigParser;
import com.a.a.util.ResourceUtil;

import java.io.IOException;
import java.util.TimerTask;

import org.briviro.core.h;
import org.briviro.core.l;
import org.briviro.core.m;

/**
 * Shows a sequence of logo images, each for its configured duration.
 */
public class SplashScreen extends TimerTask implements Feature, h.a{
	private LogoPage[] logoPages;

	/**
	 * Start offsets add up: durations of 3 and 12 seconds schedule page 0 at 0, page 1 at 3000 and
	 * this task at 15000. Any other message code is left alone and returns false.
	 */
	@Override
	public boolean consume(Message msg) {
		if(msg.what == 47872){
			int time = 0;
			for(LogoPage page:logoPages){
				l.nI().schedule(page, time);
				time+=page.delay;
			}
			l.nI().schedule(this,time);
			h.b(this);
			return true;
		}
		return false;
	}

	/**
	 * Reads the semicolon-separated LOGO, DURATION (seconds) and
	 * BACKGROUND (hex RGB) values from the spec string. A logo shown
	 * for 10 seconds or more can be skipped by clicking it.
	 */
	@Override
	public void onCreate(String spec) {
		ConfigParser p = new ConfigParser(spec);
		final String[] logos = p.getValue("LOGO").split(";");
		final String[] delays = p.getValue("DURATION").split(";");
		final String backgrounds = p.getValue("BACKGROUND");
		int[] backgroundColors = null;
		if(backgrounds != null){
			String[] cs = backgrounds.split(";");
			backgroundColors = new int[cs.length];
			for(int i = 0;i < cs.length;i++){
				backgroundColors[i] = Integer.parseInt(cs[i], 16);
			}
		}
		logoPages = new LogoPage[logos.length];
		// DURATION, and BACKGROUND when present, need at least as many entries as LOGO, or the
		// array reads throw; a DURATION or BACKGROUND entry that does not parse makes parseInt
		// throw.
		for(int i = 0;i < logoPages.length;i++){
			final int delay = 1000*Integer.parseInt(delays[i]);
			if(delay >= 10000){
				logoPages[i] = new ClickableLogo(logos[i]);
			}else{
				logoPages[i] = new LogoPage(logos[i]);
			}
			// The alpha byte is forced opaque: a BACKGROUND entry of 336699 gives 0xff336699, and
			// no BACKGROUND at all gives opaque white.
			int color = 0xff000000 | (backgroundColors!=null?backgroundColors[i]:0xffffffff);
			Log.d(getName(), "Splash["+i+"]background color is "+Integer.toHexString(color));
			logoPages[i].imageView.setBackgroundColor(color);
			logoPages[i].delay = delay;
		}
		h.a(this);
	}

	@Override
	public String getName() {
		return "SplashScreen";
	}
	
	@Override
	public void onDestroy(){
		for (int i = 0; i < logoPages.length; i++) {
			logoPages[i] = null;
		}
		logoPages = null;
	}

	@Override
	public void run() {
		h.co(47872);
	}
	
	private class LogoPage extends TimerTask implements m.a{

		ImageView imageView;
		int delay;

		/**
		 * If the bitmap fails to load, the ImageView is still kept, without image or layout
		 * params, so the page exists and still takes its background colour.
		 */
		public LogoPage(String logoPath) {
			ImageView imageView = new ImageView(l.getActivity());
			try {
				Bitmap logo = org.briviro.core.e.g(l.dw(ResourceUtil.resolve(logoPath)));
				imageView.setImageBitmap(logo);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				imageView.setLayoutParams(params);
			} catch (IOException e) {
				Log.w(SplashScreen.this.getName(), "Error loading the logo bitmap." + e);
				e.printStackTrace();
			}
			this.imageView = imageView;
		}

		@Override
		public void onShown() {
		}

		@Override
		public void onHide() {
		}

		@Override
		public View getView() {
			return imageView;
		}

		@Override
		public boolean onBack() {
			return false;
		}

		@Override
		public void run() {
			m.a(this);
		}
	}
	
	private class ClickableLogo extends LogoPage implements OnClickListener {

		public ClickableLogo(String logoPath) {
			super(logoPath);
			imageView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Cancels the pages still to come and the final timer task, and posts its code itself,
			// ending the splash early.
			for (LogoPage page : logoPages) {
				page.cancel();
			}
			SplashScreen.this.cancel();
			h.co(47872);
		}

	}
}
