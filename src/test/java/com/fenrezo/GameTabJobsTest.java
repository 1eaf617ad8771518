/*
 * Robolectric tests drive the game tab of the main screen: each opens MainActivity through
 * HomeJobsTest.main, taps the game indicator and reads the tab's RecyclerView rows back as the
 * text of their tv_game_name views. They check three things. Paging runs to the end and then shows
 * the no-more-data toast. The type filter popup fetches its type list once and reuses it, even on
 * a later main screen. A pull on the new-games list moves it down, brings it back to rest and
 * keeps its rows. Each popup lookup returns the latest window the application shadow recorded, so
 * it sees the one opened last.
 */
package com.fenrezo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrezo.activity.MainActivity;
import com.fenrezo.stub.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J09 Game tab. */
public class GameTabJobsTest extends AppHost {
    /**
     * The six games in the order the unfiltered tab lists them; assertions compare whole lists, so
     * both order and count must match.
     */
    private static final List<String> ALL = Arrays.asList("星海远征", "疾风赛车", "萌宠消消乐", "群雄逐鹿", "武侠风云录", "像素跑酷");

    @Test
    public void j09_gameTabPagesAllGames() throws Exception {
        View tab = gameTab(HomeJobsTest.main().get());
        // page 1 (4 games) fits on the screen: its end brings page 2, the last, under it
        assertEquals(ALL, names(tab));
        // Scrolling far past the last row asks for a page beyond the last one, so the rows must
        // stay the same and only the toast changes.
        list(tab).scrollBy(0, 5000);
        pump(800);
        assertEquals(ALL, names(tab));
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j09_typeFilterFetchesTypesOnceThenReadsThemCached() throws Exception {
        ActivityController<MainActivity> first = HomeJobsTest.main();
        View tab = gameTab(first.get());
        tab.findViewById(R.id.rl_allSort).performClick();
        GridView types = (GridView) popup().getContentView().findViewById(R.id.gridView);
        assertNull(types.getAdapter());   // asked of the server
        pump(800);
        // After the wait the grid holds the four answered types.
        assertEquals(4, types.getAdapter().getCount());
        types.performItemClick(types.getChildAt(0), 0, 0);   // 角色扮演
        pump(800);
        // Choosing a type closes the popup and reloads the list with only that type's games, two
        // of the six here.
        assertFalse(popup().isShowing());
        assertEquals(Arrays.asList("星海远征", "武侠风云录"), names(tab));
        tab.findViewById(R.id.rl_allSort).performClick();
        popup().getContentView().findViewById(R.id.tv_allType).performClick();   // from page 1 again
        pump(800);
        list(tab).scrollBy(0, 5000);   // page 2 comes from the cache, laid out on the next scroll
        pump(800);
        assertEquals(ALL, names(tab));
        // the next main screen shows the cached types at once
        first.pause().stop().destroy();
        gameTab(HomeJobsTest.main().get()).findViewById(R.id.rl_allSort).performClick();
        assertEquals(4, ((GridView) popup().getContentView().findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void j09_newGamesTabKeepsItsListOnPull() throws Exception {
        View tab = gameTab(HomeJobsTest.main().get());
        // tv_new switches the tab to the new-games list, which holds four of the six.
        tab.findViewById(R.id.tv_new).performClick();
        pump(800);
        List<String> newGames = Arrays.asList("星海远征", "萌宠消消乐", "群雄逐鹿", "武侠风云录");   // recommend_status 3
        assertEquals(newGames, names(tab));
        HomeJobsTest.drag(tab.findViewById(R.id.refresh), 400);
        // While the drag is held the list is shifted down; after the wait it must be back at rest
        // with the same rows, not a reloaded or emptied list.
        assertTrue(list(tab).getTranslationY() > 0);
        pump(1500);
        assertEquals(0f, list(tab).getTranslationY(), 0f);
        assertEquals(newGames, names(tab));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Taps the game indicator, waits, then takes the view of fragment index 1, so it depends on
     * MainActivity keeping the game tab at that index.
     */
    private static View gameTab(MainActivity main) throws Exception {
        main.findViewById(R.id.id_indicator_game).performClick();
        pump(800);
        return main.fragments.get(1).getView();
    }

    private static RecyclerView list(View tab) {
        return (RecyclerView) tab.findViewById(R.id.recycleView);
    }

    /** The names on the rows shown. */
    private static List<String> names(View tab) {
        // Only rows laid out as children are counted, so rows not yet laid out are missing; this
        // is why the tests scroll and wait before reading.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list(tab).getChildCount(); i++) {
            out.add(((TextView) list(tab).getChildAt(i).findViewById(R.id.tv_game_name)).getText().toString());
        }
        return out;
    }
}
