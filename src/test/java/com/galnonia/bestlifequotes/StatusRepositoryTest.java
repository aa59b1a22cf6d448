/*
 * Each test runs in a fresh application with its own database file, so writes made in one test do
 * not reach another. Queries go through repository.database.runRead or helpers on the repository,
 * and their outcome is reported to a Recorder. Recorder.await idles the main looper until onResult
 * or onError has arrived.
 */
package com.galnonia.bestlifequotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;

import app.database.CategoryStatusQuery;
import app.database.FavouriteStatusQuery;
import app.database.RandomStatusQuery;
import app.database.StatusRepository;
import app.database.StatusTypeQuery;
import app.database.UnreadStatusQuery;
import app.util.Utils;

import app.database.ResultCallback;
import com.galnonia.bestlifequotes.models.Category;
import com.galnonia.bestlifequotes.models.Status;
import com.galnonia.bestlifequotes.models.StatusType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/** The public calls on the shipped database, run as the app runs them. */
@RunWith(AppTestRunner.class)
public class StatusRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * JUnit makes a new instance for each test method, so each test starts with its own
     * repository.
     */
    private final StatusRepository repository = new StatusRepository(context);

    @Test
    public void quotesOfACategoryGetTheAuthorLineOnlyForAuthorCategoriesWhileNamesShow() throws Exception {
        // Category 1144 is an author category. Each of its two quotes must end with two break
        // tags, an em dash and the author's name followed by a space.
        List<Status> author = statusesOf("1144", "Mira Vale Quotes");
        assertEquals(2, author.size());
        for (Status status : author) {
            assertTrue(status.description, status.description.endsWith("<br /><br /> \u2014 Mira Vale "));
        }
        // A topic category such as 1194 gets no author line.
        for (Status status : statusesOf("1194", "Mornings Quotes")) {
            assertFalse(status.description, status.description.contains("\u2014"));
        }

        // With key_show_authorname off, a repository built after the change returns the bare quote
        // texts with no author line.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.key_show_authorname), false).commit();
        assertEquals(new HashSet<>(Arrays.asList("Small steps still carry you forward.", "Listen twice as long as you speak.")),
                statusesOf("1144", "Mira Vale Quotes", new StatusRepository(context)).stream()
                        .map(s -> s.description).collect(Collectors.toSet()));
    }

    @Test
    public void favouritesKeepTheirAuthorLine() throws Exception {
        Recorder<List<Status>> favourites = new Recorder<>();
        // The favourite keeps its author line and its italic markup, and its FAVOURITE column
        // reads back as the string 1.
        repository.database.runRead(new FavouriteStatusQuery(repository, favourites));
        List<Status> list = favourites.await();
        assertEquals(1, list.size());
        assertEquals("A brave heart keeps <i>walking</i> after the map runs out.<br /><br /> \u2014 Tomas Reed",
                list.get(0).description);
        assertEquals("1", list.get(0).favourite);
    }

    @Test
    public void randomQuotesComeOnlyFromTheThreeFixedCategories() throws Exception {
        // The sample data yields six random quotes, all from categories 1168, 1198 and 1300.
        List<Status> random = randomStatuses();
        assertEquals(6, random.size());
        assertEquals(new HashSet<>(Arrays.asList(1168, 1198, 1300)),
                random.stream().map(s -> s.categoryId).collect(Collectors.toSet()));
    }

    @Test
    public void categoriesOfATypeHaveTheirNamesDecoded() throws Exception {
        Recorder<List<StatusType>> types = new Recorder<>();
        // Type 2 lists four categories. Their names must come back decoded, paired with their ids.
        repository.database.runRead(new StatusTypeQuery(repository, "2", types));
        assertEquals(new HashSet<>(Arrays.asList("1168 Courage", "1194 Mornings", "1198 Kindness", "1300 Patience")),
                types.await().stream().map(t -> t.categoryId + " " + t.name).collect(Collectors.toSet()));
    }

    @Test
    public void categoriesByIdsLoadTheSampleCategoriesAmongThePickedIds() throws Exception {
        Recorder<ArrayList<Category>> authors = new Recorder<>();
        // Whatever ids the pick methods return, the sample data holds only one author category and
        // two topic categories among them, so exactly those come back.
        repository.loadCategories(Utils.pickRandomIds8(8), authors);
        List<Category> list = authors.await();
        assertEquals(1, list.size());
        assertEquals("Mira Vale Quotes", list.get(0).name);

        Recorder<ArrayList<Category>> topics = new Recorder<>();
        repository.loadCategories(Utils.pickRandomIds16(16), topics);
        assertEquals(new HashSet<>(Arrays.asList("Courage", "Mornings")),
                topics.await().stream().map(c -> c.name).collect(Collectors.toSet()));
    }

    @Test
    public void markingReadOrFavouriteIsSeenByLaterQueriesAndKeptOnReopen() throws Exception {
        // After ids 3, 4, 6 and 7 are marked read, id 8 must be the first unread row on each of
        // five runs, so that first row does not vary.
        for (String id : new String[] {"3", "4", "6", "7"}) {
            repository.updateStatusField(id, "READ", "1");
        }
        repository.updateStatusField("9", "FAVOURITE", "1");
        for (int i = 0; i < 5; i++) {
            Recorder<List<Status>> unread = new Recorder<>();
            repository.database.runRead(new UnreadStatusQuery(repository, unread));
            assertEquals(8, unread.await().get(0).id);
        }

        // A second repository over the same file sees id 9, marked here, as a favourite alongside
        // id 4, which is one in the sample data. Updates therefore reach the stored file.
        StatusRepository reopened = new StatusRepository(context);
        Recorder<List<Status>> favourites = new Recorder<>();
        reopened.database.runRead(new FavouriteStatusQuery(reopened, favourites));
        assertEquals(new HashSet<>(Arrays.asList(4, 9)),
                favourites.await().stream().map(s -> s.id).collect(Collectors.toSet()));

        // Marking id 8 as well leaves no unread row, and the query then returns an empty list
        // rather than failing.
        repository.updateStatusField("8", "READ", "1");
        Recorder<List<Status>> none = new Recorder<>();
        repository.database.runRead(new UnreadStatusQuery(repository, none));
        assertTrue(none.await().isEmpty());
    }

    @Test
    public void rowsThatDoNotDecodeAreDroppedAndFailingQueriesReachOnError() throws Exception {
        // runWrite takes a lambda as its DbTask. The inserted description is not in the stored
        // encoded form, so decoding it fails and the row is dropped. That keeps the counts at 6
        // random quotes and 2 quotes in category 1300.
        repository.database.runWrite(db -> db.execSQL(
                "insert into STATUS_DETAILS (CATEGORY_ID, DESCRIPTION) values (1300, 'not encrypted')"));
        assertEquals(6, randomStatuses().size());
        assertEquals(2, statusesOf("1300", "Patience").size());

        Recorder<List<Status>> failing = new Recorder<>();
        // A category id of no_such_id makes the query fail. The failure reaches onError with a
        // null argument, so await returns null and failed is set.
        repository.database.runRead(new CategoryStatusQuery(repository, "no_such_id", "X", failing));
        assertNull(failing.await());
        assertTrue(failing.failed);
        assertNull(failing.error);
    }

    private List<Status> randomStatuses() throws Exception {
        Recorder<List<Status>> random = new Recorder<>();
        repository.database.runRead(new RandomStatusQuery(repository, random));
        return random.await();
    }

    private List<Status> statusesOf(String categoryId, String name) throws Exception {
        return statusesOf(categoryId, name, repository);
    }

    /**
     * Static so it can take any repository, including one built after a preference change.
     */
    private static List<Status> statusesOf(String categoryId, String name, StatusRepository repository) throws Exception {
        Recorder<List<Status>> statuses = new Recorder<>();
        repository.database.runRead(new CategoryStatusQuery(repository, categoryId, name, statuses));
        return statuses.await();
    }

    /** Keeps what a query hands its callback, waiting on the main looper as the app's results arrive there. */
    static class Recorder<T> extends ResultCallback<T> {
        /**
         * onError may run off the main thread, so the fields are volatile to make the callback's
         * writes visible to await's polling.
         */
        volatile T result;
        volatile boolean failed;
        volatile Exception error;

        @Override
        public void onResult(T result) {
            this.result = result;
        }

        @Override
        public void onError(Exception error) {
            this.error = error;
            // failed is written after error, so await, which polls failed, also sees the error
            // written before it.
            failed = true;
        }

        T await() throws InterruptedException {
            // Waits for a non-null result or for failed. A query that handed onResult a null would
            // therefore time out after 10 s.
            AppTestRunner.idleUntil(() -> result != null || failed);
            return result;
        }
    }
}
