/*
 * Robolectric unit tests that drive small view, text, transition, font and platform helpers
 * directly and check the state they leave behind. Each test builds its subject from plain views on
 * the application context, then feeds it the calls the framework would make: animator updates, key
 * events, transition and font callbacks. It then asserts on fields, view properties or the shared
 * events list. The recording key listener, the query and focus listeners, the tint-capturing
 * drawable and the font runnable all append to that list, so its contents show which calls reached
 * them and in what order.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

import com.google.android.material.chip.Chip;
import com.pelvalin.kshield.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewPiecesTest {
    /**
     * Application context from Robolectric; every view here is built on it except the attached
     * layout in the overlay test, which needs an activity window.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Log shared by the helper listeners below; JUnit makes a new test instance for each test
     * method, so it starts empty in every test and the tests can assert its exact contents.
     */
    private final List<Object> events = new ArrayList<>();

    @Test
    public void bottomNavigationItemGrowsItsIndicatorWithTheAnimation() {
        BottomNavigationItemView item = new BottomNavigationItemView(context);
        assertEquals(context.getResources().getDimensionPixelSize(R.dimen.design_bottom_navigation_margin), item.getPaddingTop());
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new FloatAnimatorUpdater(item, 1.0f));
        animator.setCurrentFraction(0.5f);
        assertEquals(0.5f, item.activeIndicatorProgress, 0.0f);
        assertEquals(0.7f, item.activeIndicator.getScaleX(), 0.001f);
    }

    @Test
    public void captionCrossfadeShowsOneViewAndHidesTheOther() {
        TextFieldHost host = new TextFieldHost();
        // The hint gets text so that clearing it at the end of the crossfade can be seen.
        host.hintView = new TextView(context);
        host.hintView.setText("Wrong password");
        host.currentAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        TextView shown = new TextView(context);
        TextView incoming = new TextView(context);
        incoming.setVisibility(View.INVISIBLE);
        // A nonzero offset, so its reset to zero at the end shows.
        incoming.setTranslationY(6.0f);
        // On start the incoming view becomes visible at zero alpha, ready to fade in. On end the
        // host takes state 2 and drops its animator, the outgoing view is hidden and the hint is
        // cleared.
        CrossfadeListener listener = new CrossfadeListener(host, 2, shown, 1, incoming);
        listener.onAnimationStart(host.currentAnimator);
        assertEquals(View.VISIBLE, incoming.getVisibility());
        assertEquals(0.0f, incoming.getAlpha(), 0.0f);
        listener.onAnimationEnd(host.currentAnimator);
        assertEquals(2, host.state);
        assertNull(host.currentAnimator);
        assertEquals(View.INVISIBLE, shown.getVisibility());
        assertEquals("", host.hintView.getText().toString());
        assertEquals(1.0f, incoming.getAlpha(), 0.0f);
        assertEquals(0.0f, incoming.getTranslationY(), 0.0f);
    }

    @Test
    public void overlayAnimationEndsTheViewTransitionOnceDone() {
        // Not attached: its posted runs never come, so only the animation's end can finish it.
        FrameLayout parent = new FrameLayout(context);
        View child = new View(context);
        parent.addView(child);
        AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
        fade.setDuration(100);
        OverlayAnimation animation = new OverlayAnimation(fade, parent, child);
        Transformation transformation = new Transformation();
        // The fade lasts 100 ms, so by time 1000 it is over, yet the wrapper keeps reporting true.
        assertTrue(animation.getTransformation(0, transformation));
        assertTrue(animation.getTransformation(1000, transformation, 1.0f));
        assertTrue(animation.getTransformation(1001, transformation));
        // At 1001 the fade's end is flagged but the transition is still open. The pre-draw
        // dispatch then marks it done, and the frame at 1100 returns false.
        assertTrue(animation.animationEnded && !animation.transitionDone);
        assertTrue(animation.getTransformation(1002, transformation));
        parent.getViewTreeObserver().dispatchOnPreDraw();
        assertTrue(animation.transitionDone);
        assertFalse(animation.getTransformation(1100, transformation));

        // Attached, with no frame drawn between two posted runs, it ends on its own.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout attached = new FrameLayout(activity);
        activity.setContentView(attached);
        OverlayAnimation idle = new OverlayAnimation(new AlphaAnimation(1.0f, 0.0f), attached, child);
        // Idling the main looper runs the posted work, so the transition finishes while the fade
        // itself never reached its end.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(idle.transitionDone);
        assertFalse(idle.animationEnded);
    }

    @Test
    public void overlayListenerMovesTheViewInAndOutOfTheOverlay() {
        FrameLayout sceneRoot = new FrameLayout(context);
        View view = new View(context);
        View tagTarget = new View(context);
        CancellableFade fade = new CancellableFade(2);
        OverlayTransitionListener listener = new OverlayTransitionListener(fade, sceneRoot, view, tagTarget);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // With a false flag on start the view is left unparented. With true, the view is saved
        // under the tag on the target and put in the scene root's overlay. Pause takes it out and
        // resume puts it back.
        listener.onAnimationStart(animator, false);
        assertNull(view.getParent());
        listener.onAnimationStart(animator, true);
        assertSame(view, tagTarget.getTag(R.id.save_overlay_view));
        assertNotNull(view.getParent());
        listener.onAnimationPause(animator);
        assertNull(view.getParent());
        listener.onAnimationResume(animator);
        assertNotNull(view.getParent());
        // After both end calls the view is out of the overlay, the tag is cleared and the attached
        // flag is false.
        listener.onAnimationEnd(animator, true);
        listener.onAnimationEnd(animator, false);
        assertNull(view.getParent());
        assertNull(tagTarget.getTag(R.id.save_overlay_view));
        assertFalse(listener.overlayAttached);

        // Resumed while another parent holds the view: the transition is cancelled.
        listener.onAnimationStart(animator, true);
        listener.onAnimationPause(animator);
        // The view gets another parent while paused. Because the listener is registered on the
        // fade, the cancellation can reach it, and the cleared tag shows it did.
        new FrameLayout(context).addView(view);
        fade.addListener(listener);
        listener.onAnimationResume(animator);
        assertNull(tagTarget.getTag(R.id.save_overlay_view));
        listener.onTransitionEnd(fade);
        // Once the listener has seen the transition end, a later cancel leaves a freshly set tag
        // in place. So the listener no longer reacts to this fade.
        tagTarget.setTag(R.id.save_overlay_view, view);
        fade.cancel();
        assertSame(view, tagTarget.getTag(R.id.save_overlay_view));
    }

    @Test
    public void defaultTransitionFadesOutMovesThenFadesIn() {
        DefaultItemList set = new DefaultItemList();
        // Sequential ordering runs the three children one after another: fade out, bounds change,
        // then fade in.
        assertEquals(TransitionSet.ORDERING_SEQUENTIAL, set.getOrdering());
        assertEquals(3, set.getTransitionCount());
        assertEquals(Fade.OUT, ((Fade) set.getTransitionAt(0)).getMode());
        assertTrue(set.getTransitionAt(1) instanceof ChangeBounds);
        assertEquals(Fade.IN, ((Fade) set.getTransitionAt(2)).getMode());
    }

    /**
     * The wrapped listener only records the key code and returns false without editing. So any
     * change to the text comes from the wrapper, and any recorded code means the wrapper passed
     * the key on.
     */
    private final KeyListener recording = new TextKeyListener(TextKeyListener.Capitalize.NONE, false) {
        @Override
        public boolean onKeyDown(View view, Editable content, int keyCode, KeyEvent event) {
            events.add(keyCode);
            return false;
        }
    };

    /**
     * Four chars: 'a', a two-char surrogate pair, then 'b'. An image span covers indices 1 to 3,
     * making the pair one span. The cursor is placed before it (1), inside it (2) or after it (3).
     */
    private Editable emojiText(int cursor) {
        SpannableStringBuilder text = new SpannableStringBuilder("a\uD83D\uDE00b");
        text.setSpan(new ImageSpan(new ColorDrawable()), 1, 3, 33);
        Selection.setSelection(text, cursor);
        return text;
    }

    @Test
    public void deleteKeysRemoveAWholeEmoji() {
        KeyListenerWrapper keys = new KeyListenerWrapper(recording);
        KeyEvent del = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        KeyEvent forwardDel = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FORWARD_DEL);
        // Delete just after the span, forward delete just before it, and delete inside it each
        // remove both chars of the pair, leaving "ab". All three are consumed by the wrapper, so
        // events stays empty.
        Editable text = emojiText(3);
        assertTrue(keys.onKeyDown(null, text, KeyEvent.KEYCODE_DEL, del));
        assertEquals("ab", text.toString());
        text = emojiText(1);
        assertTrue(keys.onKeyDown(null, text, KeyEvent.KEYCODE_FORWARD_DEL, forwardDel));
        assertEquals("ab", text.toString());
        text = emojiText(2);
        assertTrue(keys.onKeyDown(null, text, KeyEvent.KEYCODE_DEL, del));
        assertEquals("ab", text.toString());
        assertTrue(events.isEmpty());

        // These are the keys the wrapper passes on: delete with the span ahead of the cursor,
        // delete over a selection, delete with Alt held, and a letter key. Each one reaches the
        // recording listener, giving three delete codes and then the A code, and the text keeps
        // its four chars.
        text = emojiText(1);
        assertFalse(keys.onKeyDown(null, text, KeyEvent.KEYCODE_DEL, del));
        Selection.setSelection(text, 1, 3);
        keys.onKeyDown(null, text, KeyEvent.KEYCODE_DEL, del);
        Selection.setSelection(text, 3);
        keys.onKeyDown(null, text, KeyEvent.KEYCODE_DEL, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, KeyEvent.META_ALT_ON));
        keys.onKeyDown(null, text, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals(List.of(67, 67, 67, 29), events);
        assertEquals(4, text.length());
    }

    @Test
    public void searchFieldSubmitsOnTheEditorActionAndForwardsFocus() {
        FocusAwareView search = new FocusAwareView(context);
        search.queryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                events.add(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        };
        // A query of only spaces is not submitted, so the listener sees only "servers".
        search.queryView.setText("   ");
        search.queryView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.queryView.setText("servers");
        search.queryView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("servers"), events);

        // A focus change before any focus listener is set must pass without error. Once one is
        // set, the query field's change is reported with the search view itself as the source, so
        // events gets true after "servers".
        search.queryView.getOnFocusChangeListener().onFocusChange(search.queryView, true);
        search.focusChangeListener = (view, hasFocus) -> events.add(view == search && hasFocus);
        search.queryView.getOnFocusChangeListener().onFocusChange(search.queryView, true);
        assertEquals(true, events.get(1));
    }

    @Test
    public void tintFollowsTheHostsStateAndFontCallbacksComplete() {
        TintHost host = new TintHost();
        TintApplier applier = new TintApplier(host);
        ColorDrawable drawable = new ColorDrawable(Color.WHITE) {
            @Override
            public void setTintList(ColorStateList tint) {
                events.add(tint.getDefaultColor());
            }
        };
        // With no tint list on the host, the drawable is not tinted at all.
        applier.applyTint(drawable);
        assertTrue(events.isEmpty());
        // Pressed maps to red and the empty state to blue. With the host pressed, the drawable
        // receives a list whose default color is red, so not the host's own list, whose default is
        // blue. With an empty state set it receives blue.
        host.tintList = new ColorStateList(new int[][] {{android.R.attr.state_pressed}, {}}, new int[] {Color.RED, Color.BLUE});
        host.tintStateSet = new int[] {android.R.attr.state_pressed};
        applier.applyTint(drawable);
        host.tintStateSet = new int[0];
        applier.applyTint(drawable);
        assertEquals(List.of(Color.RED, Color.BLUE), events);

        // The chip keeps its shown text while the drawable is not set to use its stored text, and
        // takes the stored text once it is.
        Chip chip = new Chip(context);
        chip.setText("Shown");
        chip.chipDrawable.storedText = "Stored";
        TypefaceCallback chipFont = new TypefaceCallback(0, chip);
        chipFont.onFontRetrieved(Typeface.DEFAULT, true);
        assertEquals("Shown", chip.getText().toString());
        chip.chipDrawable.useStoredText = true;
        chipFont.onFontRetrieved(Typeface.DEFAULT, true);
        assertEquals("Stored", chip.getText().toString());

        // The request counts as done only after the result with false. Across the two results and
        // the failure, the runnable runs twice.
        FontRequestState request = new FontRequestState(() -> events.add("measured"));
        TypefaceCallback textFont = new TypefaceCallback(1, request);
        textFont.onFontRetrieved(Typeface.DEFAULT, true);
        assertFalse(request.done);
        textFont.onFontRetrieved(Typeface.DEFAULT, false);
        assertTrue(request.done);
        textFont.onFontRetrievalFailed(-3);
        assertEquals(2, events.stream().filter("measured"::equals).count());
    }

    @Test
    public void accessibilityPropertiesReadWriteAndCompare() {
        View view = new View(context);
        // The four accessors cover boolean and text values, and each value set on the view is read
        // back unchanged.
        ViewPropertyAccessor focusable = new ViewPropertyAccessor(1, Boolean.class, 28, 0, 0);
        ViewPropertyAccessor pane = new ViewPropertyAccessor(2, CharSequence.class, 28, 8, 1);
        ViewPropertyAccessor state = new ViewPropertyAccessor(3, CharSequence.class, 30, 64, 2);
        ViewPropertyAccessor heading = new ViewPropertyAccessor(4, Boolean.class, 28, 0, 3);
        focusable.setValue(view, true);
        pane.setValue(view, "Servers");
        state.setValue(view, "Connected");
        heading.setValue(view, true);
        assertEquals(true, focusable.getValue(view));
        assertEquals("Servers", pane.getValue(view));
        assertEquals("Connected", state.getValue(view));
        assertEquals(true, heading.getValue(view));
        // A null boolean compares as false: null against false is equal, true against null
        // differs. Two null texts are equal, and different texts differ.
        assertFalse(focusable.valuesDiffer(null, false));
        assertTrue(heading.valuesDiffer(true, null));
        assertFalse(pane.valuesDiffer(null, null));
        assertTrue(state.valuesDiffer("On", "Off"));
    }

    /**
     * Keeps the last pointer-capture result it was told of. The field stays null until the
     * callback runs, so TRUE shows that the helper reached it.
     */
    public static class CaptureActivity extends Activity {
        Boolean capture;

        @Override
        public void onPointerCaptureChanged(boolean hasCapture) {
            capture = hasCapture;
        }
    }

    @Test
    public void platformHelpersAnswerFromThePlatform() throws Exception {
        PackageManager packageManager = context.getPackageManager();
        // Robolectric reports no fingerprint feature until the shadow package manager is told the
        // feature exists.
        assertFalse(FingerprintSupport.hasFingerprintFeature(packageManager));
        shadowOf(packageManager).setSystemFeature("android.hardware.fingerprint", true);
        assertTrue(FingerprintSupport.hasFingerprintFeature(packageManager));

        // A package installed with one signature; the reader must return that same signature, and
        // an unknown package name must raise NameNotFoundException.
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.example.fonts";
        provider.signatures = new Signature[] {new Signature("0102")};
        shadowOf(packageManager).installPackage(provider);
        assertEquals(provider.signatures[0], new PackageSignatureReader().getSignatures(packageManager, "com.example.fonts")[0]);
        try {
            new PackageSignatureReader().getSignatures(packageManager, "com.example.none");
            // Reached only if no exception was thrown.
            throw new AssertionError("an unknown package");
        } catch (PackageManager.NameNotFoundException expected) {
        }


        // Built without setup, so the activity is never created or shown; the helper still
        // delivers the capture change to it.
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).get();
        PointerCaptureHelper.setPointerCapture(activity, true);
        assertEquals(Boolean.TRUE, activity.capture);
        assertEquals("android.support.customtabs.ICustomTabsService", ICustomTabsService.SERVICE_DESCRIPTOR);
    }
}
