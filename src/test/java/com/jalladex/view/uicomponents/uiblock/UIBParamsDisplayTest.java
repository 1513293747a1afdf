/*
 * Inflates UI blocks through UIBlocksContainer.createUIBlock, applies Params and checks what the
 * views then show. The checks cover the text rows of three time blocks, and the field and Next or
 * Done button that a form container shows for two form blocks parsed from JSON.
 */
package com.jalladex.view.uicomponents.uiblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.FormBlock;

import app.tuple.NonNullPair;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UIBParamsDisplayTest {

	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own activity
	 * from this initializer.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Collects the text of visible TextViews depth-first. Whole subtrees that are not VISIBLE are
	 * skipped, and EditText content is left out so that field contents are not counted.
	 */
	private static List<String> shownTexts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) return texts;
		if (view instanceof TextView && !(view instanceof EditText)) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	@Test
	public void timeRowsShowTheirLines() {
		UIBTimeTwoLines twoLines = UIBlocksContainer.createUIBlock(activity, UIBTimeTwoLines.class);
		twoLines.setParams(new UIBTimeTwoLines.Params(activity).setTimeStrings(new NonNullPair<>("Mon, Mar 3", "9:00 AM - 10:00 AM")));
		// containsAll checks only that the lines are present, not their order.
		assertTrue(shownTexts(twoLines.getInflatedView()).containsAll(List.of("Mon, Mar 3", "9:00 AM - 10:00 AM")));

		UIBTimeTitled titled = UIBlocksContainer.createUIBlock(activity, UIBTimeTitled.class);
		titled.setParams((UIBTimeTitled.Params) new UIBTimeTitled.Params(activity).setTitle(R.string.start_date).setDescription("Tue, Mar 4"));
		assertTrue(shownTexts(titled.getInflatedView()).containsAll(List.of(activity.getString(R.string.start_date), "Tue, Mar 4")));

		UIBTimeOneLine oneLine = UIBlocksContainer.createUIBlock(activity, UIBTimeOneLine.class);
		oneLine.setParams((UIBTimeOneLine.Params) new UIBTimeOneLine.Params(activity).setTitle("Until Friday"));
		assertTrue(shownTexts(oneLine.getInflatedView()).contains("Until Friday"));
	}

	@Test
	public void formContainerShowsTheBlockTypeAndItsNextButton() throws Exception {
		UIBFormBlockContainer container = UIBlocksContainer.createUIBlock(activity, UIBFormBlockContainer.class);
		// The button is looked up once and read again after both setParams calls, so the asserts
		// show the same view being updated.
		TextView next = container.getInflatedView().findViewById(R.id.component_ui_block_form_block_container_next_button);

		// A required short-text question: a text field, and Next disabled until it is answered.
		container.setParams(new UIBFormBlockContainer.Params(activity).setFormBlock(new FormBlock(new JSONObject(
				"{\"id\":7,\"block_type\":3,\"is_required\":true,\"is_terminal\":false,\"image_url\":\"\",\"text\":\"Your name?\"}"))));
		assertNotNull(container.getInflatedView().findViewById(R.id.ui_block_form_block_text_edittext));
		assertEquals(activity.getString(R.string.next), next.getText().toString());
		assertFalse(next.isEnabled());

		// The terminal block: no field, and Done.
		container.setParams(new UIBFormBlockContainer.Params(activity).setFormBlock(new FormBlock(new JSONObject(
				"{\"id\":8,\"block_type\":0,\"is_required\":false,\"is_terminal\":true,\"image_url\":\"\",\"text\":\"Thanks\"}"))));
		// Passing new params replaces the block's content: the text field of the earlier block is
		// no longer found in the view.
		assertNull(container.getInflatedView().findViewById(R.id.ui_block_form_block_text_edittext));
		assertEquals(activity.getString(R.string.done), next.getText().toString());
		// Done is enabled for this block, which has is_required false and is_terminal true.
		assertTrue(next.isEnabled());
	}
}
