/*
 * Adds blocks to a UIBlocksContainer attached as the activity's content, then reads back the views
 * each block inflated, by id. Fields set in a block's Params show; unset ones are GONE. A later
 * setParams replaces the earlier values and does not merge with them.
 */
package com.jalladex.view.uicomponents.uiblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mcgill.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Row items and section titles added to a UIBlocksContainer show their params in their views.
 */
@RunWith(RobolectricTestRunner.class)
public class UIBlocksContainerTest {
	
	private Activity activity;
	private UIBlocksContainer container;
	
	@Before
	public void setUp() {
		// A fresh activity and container for each test; setting the container as content view
		// attaches the blocks to a window.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new UIBlocksContainer(activity);
		activity.setContentView(container);
	}
	
	/**
	 * Assumes the id exists in the block's view and names a TextView; otherwise the lookup fails
	 * with an exception.
	 */
	private static String text(AbstractUIB block, int id) {
		return ((TextView) block.getInflatedView().findViewById(id)).getText().toString();
	}
	
	private static int visibility(AbstractUIB block, int id) {
		return block.getInflatedView().findViewById(id).getVisibility();
	}
	
	@Test
	public void rowItemsShowTitleDescriptionAndIcon() {
		// The block is returned typed to match its params class, here UIBBaseRowItem.
		UIBBaseRowItem base = container.addUIBlockItem(activity, new UIBBaseRowItem.Params(activity).setTitle("Opening hours").setDescription("9 to 5"));
		assertEquals("Opening hours", text(base, R.id.component_ui_block_row_item_title_textview));
		assertEquals("9 to 5", text(base, R.id.component_ui_block_row_item_description_textview));
		
		UIBLeftIconRowItem withIcon = container.addUIBlockItem(activity, new UIBLeftIconRowItem.Params(activity).setTitle("Calendar").setIconImageResId(R.drawable.ic_check));
		assertEquals("Calendar", text(withIcon, R.id.component_ui_block_row_item_title_textview));
		// No description was set, so that view is GONE.
		assertEquals(View.GONE, visibility(withIcon, R.id.component_ui_block_row_item_description_textview));
		assertEquals(View.VISIBLE, visibility(withIcon, R.id.component_ui_block_row_item_icon_imageview));
		
		withIcon.setParams((UIBLeftIconRowItem.Params) new UIBLeftIconRowItem.Params(activity).setTitle("Calendar"));
		// The new params carry no icon, so the icon shown before is hidden: params replace earlier
		// values, they do not merge.
		assertEquals(View.GONE, visibility(withIcon, R.id.component_ui_block_row_item_icon_imageview));
		
		// A list row's view is reused for params of the same block class only.
		UIBBaseRowItem reused = UIBlocksContainer.getAsViewHolder(activity, new UIBBaseRowItem.Params(activity).setTitle("Closed"), base.getInflatedView());
		// Given the view of an existing block and params of the same class, the same block object
		// comes back with the new params applied.
		assertSame(base, reused);
		assertEquals("Closed", text(base, R.id.component_ui_block_row_item_title_textview));
		// A description was set in the first params only, so it is hidden after reuse.
		assertEquals(View.GONE, visibility(base, R.id.component_ui_block_row_item_description_textview));
		// A view inflated for another block class yields a different block.
		assertNotSame(withIcon, UIBlocksContainer.getAsViewHolder(activity, new UIBBaseRowItem.Params(activity), withIcon.getInflatedView()));
	}
	
	@Test
	public void sectionTitlesShowTitleCountAndFoldState() {
		UIBListSectionTitle title = container.addUIBlockItem(activity, new UIBListSectionTitle.Params(activity).setTitleText("Today"));
		assertEquals("Today", text(title, R.id.component_ui_block_list_section_title_text));
		// No action was set, so the action button is GONE.
		assertEquals(View.GONE, visibility(title, R.id.component_ui_block_list_section_title_action_button));
		
		UIBListSectionTitleWithRawCount counted = container.addUIBlockItem(activity, new UIBListSectionTitleWithRawCount.Params(activity).setTitleTextResId(R.string.delete).setCount(7));
		assertEquals(activity.getString(R.string.delete), text(counted, R.id.component_ui_block_list_section_title_text));
		// The int count is shown as its decimal text.
		assertEquals("7", text(counted, R.id.component_ui_block_list_section_title_count_text));
		
		UIBFoldableSectionTitle foldable = container.addUIBlockItem(activity, new UIBFoldableSectionTitle.Params(activity).setTitleText("Channels").setFoldedState(true));
		assertEquals(View.VISIBLE, visibility(foldable, R.id.component_ui_block_list_section_title_fold_imageview));
		// true shows the fold icon, while null hides it.
		foldable.setParams(new UIBFoldableSectionTitle.Params(activity).setTitleText("Channels").setFoldedState(null));
		assertEquals(View.GONE, visibility(foldable, R.id.component_ui_block_list_section_title_fold_imageview));
	}
	
	@Test
	public void separatorAfterABlockFollowsItsVisibility() {
		UIBBaseRowItem row = container.addUIBlockItem(activity, new UIBBaseRowItem.Params(activity).setTitle("Room"),
				new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true));
		// The row's parent holds the row and then, as the second child, the separator added by
		// setSeparatorAfter(true).
		final android.view.ViewGroup column = (android.view.ViewGroup) row.getInflatedView().getParent();
		assertEquals(2, column.getChildCount());
		final View separator = column.getChildAt(1);
		// Hiding the block also hides its separator, and showing the block shows the separator
		// again.
		row.setVisible(false);
		assertEquals(View.GONE, separator.getVisibility());
		row.setVisible(true);
		assertEquals(View.VISIBLE, separator.getVisibility());
	}
}
