package ixsator.zfz;

import org.briviro.core.BriviroActivity;

/**
 * Empty subclass; all activity behaviour comes from BriviroActivity.
 */
public class AppActivity extends BriviroActivity {
	
}
