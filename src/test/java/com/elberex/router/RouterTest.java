/*
 * Plain JUnit tests of the generic `Router` stack. `forward` pushes an item, `replace` swaps the
 * top, `newRoot` leaves one item and `back` pops. A mark on an entry lets `back(mark)` pop down to
 * that entry. Operators added to the router are called on each change with the navigation key, the
 * state before the change and the target entry. `ModuleNavigationOperator` turns these changes
 * into module lifecycle calls.
 */
package com.elberex.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elberex.modules.Module;
import com.elberex.modules.ModuleArguments;
import com.elberex.modules.ModuleNavigationOperator;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouterTest {

    @Test
    public void forwardReplaceNewRootAndBackChangeTheStack() {
        Router<String> router = new Router<>();
        router.forward("a");
        router.forward("b");
        // `replace` swaps `b` for `c`, so the stack is [a, c] with length 2.
        router.replace("c");
        assertEquals(Arrays.asList("a", "c"), router.getItems());
        assertEquals(2, router.getLength());

        router.back();
        assertEquals("a", router.getCurrentItem());

        router.forward("d");
        // `newRoot` drops both `a` and `d`; a `back` on that single item then leaves the router
        // empty.
        router.newRoot("e");
        assertEquals(Arrays.asList("e"), router.getItems());
        router.back();
        assertTrue(router.isEmpty());
    }

    @Test
    public void backToMarkPopsEverythingAboveTheMarkedItem() {
        Router<String> router = new Router<>();
        router.forward("root");
        router.forward("list");
        // The mark belongs to the current entry, `list`, not to items pushed later.
        router.addMarkToCurrentItem("LIST");
        router.forward("details");
        router.forward("test");

        assertEquals("list", router.findEntryByMark("LIST").getItem());
        // Pops `test` and `details`, taking the length from 4 to 2.
        router.back("LIST");
        assertEquals(Arrays.asList("root", "list"), router.getItems());
        assertEquals(2, router.getLength());

        // A mark that no entry carries leaves the stack unchanged.
        router.back("UNKNOWN");
        assertEquals("list", router.getCurrentItem());
    }

    @Test
    public void operatorsSeeTheStackBeforeTheChangeAndTheTarget() {
        final List<String> calls = new ArrayList<>();
        Router<String> router = new Router<>();
        router.addOperator(new NavigationOperator<String>() {
            @Override
            public NavigationResult handleNavigation(NavigationKey key, NavigationState<String> state, Navigation<String> navigation) {
                // `getCurrentNode` is the top before the change; on the very first `forward` it is
                // null, which is recorded as "-".
                String from = state.getCurrentNode() == null ? "-" : state.getCurrentNode().getData().getItem();
                String to = navigation.getEntry() == null ? "-" : navigation.getEntry().getItem();
                calls.add(key + " " + from + ">" + to);
                return NavigationResult.Ok;
            }

            @Override
            public void reapplyToCurrentState(NavigationState<String> state) {
                calls.add("reapply " + state.getCurrentNode().getData().getItem());
            }
        });
        router.forward("a");
        router.forward("b");
        router.addMarkToCurrentItem("B");
        router.forward("c");
        router.replace("d");
        router.back("B");
        router.back();
        router.newRoot("e");
        router.reapplyOperatorsToCurrentState();

        // `back("B")` goes from `d` to `b` because the mark sits on `b`, and reports the key
        // BackToMark. `newRoot` starts from `a`, the top left by the plain back.
        assertEquals(Arrays.asList("Forward ->a", "Forward a>b", "Forward b>c", "Replace c>d",
                "BackToMark d>b", "Back b>a", "NewRoot a>e", "reapply e"), calls);
    }

    @Test
    public void moduleOperatorPausesTheLeftModuleAndStartsTheEnteredOne() {
        List<String> events = new ArrayList<>();
        Router<Module> router = new Router<>();
        router.addOperator(new ModuleNavigationOperator());
        FakeModule main = new FakeModule(1, events);
        FakeModule rating = new FakeModule(2, events);

        router.forward(main);
        router.forward(rating);
        router.back();

        // Trace: `forward(main)` starts and resumes module 1. `forward(rating)` pauses 1, then
        // starts and resumes 2. `back` pauses 2 and only resumes 1, since 1 was already started.
        assertEquals(Arrays.asList("start 1", "resume 1", "pause 1", "start 2", "resume 2", "pause 2", "resume 1"), events);
        assertEquals(main, router.getCurrentItem());
        // After `back`, `main`'s node has no parent, so it is again the root of the stack.
        assertNull(router.getCurrentItemNode().getParent());
    }

    /**
     * Writes each lifecycle call as "<event> <id>" into the list shared with the test, so the
     * order of calls across modules can be asserted; `build` and `setArguments` record nothing.
     */
    private static class FakeModule implements Module {
        private final int id;
        private final List<String> events;

        FakeModule(int id, List<String> events) {
            this.id = id;
            this.events = events;
        }

        @Override
        public void build() {
        }

        @Override
        public void setArguments(ModuleArguments arguments) {
        }

        @Override
        public void beforeStart() {
            events.add("start " + id);
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public void onPause() {
            events.add("pause " + id);
        }

        @Override
        public void onResume() {
            events.add("resume " + id);
        }
    }
}
