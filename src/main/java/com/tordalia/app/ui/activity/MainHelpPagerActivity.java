/*
 * Shows full-screen help pages in a pager, one page per entry in icons. Opening the screen clears
 * the current user's first-run flag. The button on the last page returns RESULT_OK to the caller
 * and finishes. A second back press within two seconds exits the app.
 */
package com.tordalia.app.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;

@Deprecated
public class MainHelpPagerActivity extends BaseActivtiy
{

	MainPagerHelpAdapter mAdapter;

	ViewPager mViewpager;

	private boolean doubleBackToExit = false;

	//这里只有一张图
	public Integer[] icons = { R.drawable.splash };

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_pager_help);
		// Cleared as soon as the screen opens, before the user reaches the last page.
		setFirstRunCancel();
		mViewpager = (ViewPager) findViewById(R.id.pager);
		MainPagerHelpAdapter adapter = new MainPagerHelpAdapter(getSupportFragmentManager());
		mViewpager.setAdapter(adapter);
	}

	private void setFirstRunCancel() {
		SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(this).edit();
		editor.putInt("1.1.1_" + MyApplication.getPref().username, 0);
		editor.commit();
	}
	
	@Override
	public void onBackPressed() {
		// First press sets the flag and shows a toast, and a runnable clears it after 2000 ms. A
		// second press inside that window exits the app.
		if (doubleBackToExit) {
			ActivityStack.getActivityManager().AppExit();
		} else {
			doubleBackToExit = true;
			Toast.makeText(this, getString(R.string.double_back_exit), Toast.LENGTH_SHORT).show();
			Handler handler = new Handler();
			Runnable runnable = new Runnable()
			{
				@Override
				public void run() {
					doubleBackToExit = false;
				}
			};
			handler.postDelayed(runnable, 2000);

		}
	}

	class MainPagerHelpAdapter extends FragmentPagerAdapter
	{

		public MainPagerHelpAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public HelpFragment getItem( int position ) {
			// Only the final page gets the button. With the single icon, icons.length - 1 = 0, so
			// page 0 is the last page and shows it.
			if (position == (icons.length - 1))
				return HelpFragment.newInstance(icons[position], true);
			else
				return HelpFragment.newInstance(icons[position], false);
		}

		@Override
		public int getCount() {
			return icons.length;
		}

	}

	public static class HelpFragment extends Fragment
	{
		private boolean isLastFragment = false;

		private int imageId;

		/**
		 * The values travel in the arguments bundle rather than constructor parameters, so a
		 * fragment recreated through the empty constructor still gets them back in onCreateView.
		 */
		public static HelpFragment newInstance( int imageId, boolean isLastFragment ) {
			HelpFragment f = new HelpFragment();
			Bundle args = new Bundle();
			args.putInt("imageId", imageId);
			args.putBoolean("isLastFragment", isLastFragment);
			f.setArguments(args);
			return f;
		}

		public HelpFragment() {

		};

		Button btn_over;

		@Override
		public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
			Bundle args = getArguments();
			// Without arguments, the defaults stay in place: no button and an image id of 0.
			if (args != null) {
				imageId = args.getInt("imageId");
				isLastFragment = args.getBoolean("isLastFragment");
			}
			View view = inflater.inflate(R.layout.pager_help_item, container, false);
			btn_over = (Button) view.findViewById(R.id.btn_help);
			if (isLastFragment)
				btn_over.setVisibility(View.VISIBLE);
			else
				btn_over.setVisibility(View.GONE);
			btn_over.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick( View v ) {
					// RESULT_OK is what MainActivity's help request branch waits for before it
					// starts the home screen.
					getActivity().setResult(RESULT_OK);
					getActivity().finish();
				}
			});
			// The page shows its image as the view's background, not in an ImageView.
			view.setBackgroundResource(imageId);
			return view;
		}
	}
}
