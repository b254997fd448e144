/*
 * Checks that TemplateRegistry builds module views from a JSON array for three container kinds. A
 * LinearLayout gets child views directly, a ListView gets an adapter, and a RecyclerView binds its
 * items during layout. Each module names a template by a type key; the registry maps keys to
 * Template subclasses, which parse the module's data object and create or reuse a view. Modules
 * with an unregistered type are dropped and modules without data stay hidden, so the shared input
 * yields two visible views. updateData replaces a module's data by its tag, and appendData adds
 * modules.
 */
package com.syvilor.common.template;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TemplateContainerTest {

    /**
     * parse turns the module's data object into the value that createView shows; createView reuses
     * oldView when it is already a TextView, so an update changes the text on the existing view.
     */
    public static class TextTemplate extends Template<String> {
        @Override
        public String parse(JSON json) {
            return ((JSONObject) json).getString("text");
        }

        @Override
        public View createView(View oldView, LayoutInflater inflater, ViewGroup container, String data) {
            TextView view = oldView instanceof TextView ? (TextView) oldView : new TextView(container.getContext());
            view.setText(data);
            return view;
        }
    }

    /**
     * Differs from TextTemplate only in reading count, so count 2 shows as "#2".
     */
    public static class CountTemplate extends TextTemplate {
        @Override
        public String parse(JSON json) {
            return "#" + ((JSONObject) json).getIntValue("count");
        }
    }

    // b has no data and is hidden; "nope" is not registered and is left out.
    private static final String MODULES = "[{tag:'a',type:'text',data:{text:'A'}},{id:'h',type:'text'},"
            + "{type:'nope',data:{}},{tag:'b',type:'count',data:{count:2}}]";
    /**
     * Uses the same tag, b, as in MODULES, so it replaces that module's data rather than adding a
     * module.
     */
    private static final String UPDATE = "{tag:'b',type:'count',data:{count:5}}";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void register() {
        TemplateRegistry registry = TemplateRegistry.getInstance();
        // Names the JSON keys for tag, type, data and id, matching the fields used in MODULES and
        // UPDATE.
        registry.configureKeys("tag", "type", "data", "id");
        Map<String, Class> types = new HashMap<>();
        types.put("text", TextTemplate.class);
        types.put("count", CountTemplate.class);
        // The registry is a singleton, and registration runs again before each test; the lambda
        // supplies the key-to-class map.
        registry.registerTemplates(() -> types);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void linearBuildsPatchesAndAppends() {
        LinearLayout layout = new LinearLayout(context);
        TemplateContainer container = TemplateRegistry.createContainer(layout);
        container.setData(JSON.parseArray(MODULES));
        // Only a and b reach the layout, in input order.
        assertEquals(2, layout.getChildCount());
        assertEquals("A", text(layout.getChildAt(0)));
        assertEquals("#2", text(layout.getChildAt(1)));
        // The module's tag is kept on its view under the template_id key.
        assertEquals("b", layout.getChildAt(1).getTag(R.id.template_id));

        container.updateData(JSON.parseObject(UPDATE));
        // The count-5 update redraws b in place, and the layout still has two children.
        assertEquals("#5", text(layout.getChildAt(1)));

        // Appended views go before the last child.
        container.appendData(JSON.parseArray("[{tag:'c',type:'text',data:{text:'C'}}]"));
        assertEquals(3, layout.getChildCount());
        // With three children, C sits at index 1, between A and #5.
        assertEquals("C", text(layout.getChildAt(1)));
    }

    @Test
    public void listAdapterShowsVisibleTemplates() {
        ListView listView = new ListView(context);
        TemplateContainer container = TemplateRegistry.createContainer(listView);
        container.setData(JSON.parseArray(MODULES));
        // The update is applied after setData; the adapter shows it when its views are requested.
        container.updateData(JSON.parseObject(UPDATE));
        ListAdapter adapter = listView.getAdapter();
        // The adapter counts only visible templates, so the data-less module h is not a row.
        assertEquals(2, adapter.getCount());
        assertEquals("A", text(adapter.getView(0, null, listView)));
        assertEquals("#5", text(adapter.getView(1, null, listView)));
    }

    @Test
    public void recyclerBindsOnAttach() {
        RecyclerView recyclerView = new RecyclerView(context);
        TemplateRegistry.createContainer(recyclerView).setData(JSON.parseArray(MODULES));
        // RecyclerView creates children only during layout, so it is measured and laid out at
        // 480x800 before its children are counted.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        assertEquals(2, recyclerView.getChildCount());
        // Each item view is a wrapper ViewGroup whose first child is the template's view.
        assertEquals("#2", text(((ViewGroup) recyclerView.getChildAt(1)).getChildAt(0)));
    }
}
