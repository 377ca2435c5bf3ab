/*
 * Screen class with no members of its own beyond BaseActivity.
 */
package com.quaronor.artdesign.ui.activitys;

public class FileSelectorActivity extends BaseActivity {
}
