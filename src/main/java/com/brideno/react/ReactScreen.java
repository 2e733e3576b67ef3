/*
 * Each screen keeps its React Native properties in the fragment arguments. The component name is
 * stored under an internal key, or else the class's simple name is used. Once the view exists,
 * mountReact puts a child ReactFragment into the frame, built from a copy of the arguments without
 * the component key. reloadReact and other callers rerun it to restart the component with the
 * current properties.
 */
package com.brideno.react;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.facebook.react.ReactFragment;

/**
 * Hosts one React Native component, named after the screen unless given, with the fragment's
 * arguments as its initial properties.
 */
public class ReactScreen extends LVAFragment {
    private static final String COMPONENT = "component";

    public static ReactScreen newInstance(String component, Bundle props) {
        // Writes into the caller's bundle, so that bundle itself gains the component key.
        props.putString(COMPONENT, component);
        return withProps(new ReactScreen(), props);
    }

    protected static <T extends ReactScreen> T withProps(T screen, Bundle props) {
        screen.setArguments(props);
        return screen;
    }

    protected static Bundle tabProps(String tabId) {
        Bundle props = new Bundle();
        props.putString("TabId", tabId);
        return props;
    }

    /**
     * Creates empty arguments on first use, so subclasses can add properties right after
     * construction.
     */
    protected Bundle props() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    public String getComponentName() {
        String component = props().getString(COMPONENT);
        // Subclasses without an explicit name rely on this fallback, so WorkoutFragment mounts the
        // component "WorkoutFragment", and renaming a class renames its component.
        return component != null ? component : getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // The id gives mountReact a container to replace the child fragment into.
        root.setId(R.id.react_root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mountReact();
    }

    /** (Re)starts the component with the current properties. */
    protected void mountReact() {
        // Before onViewCreated, or after the view is destroyed, there is no container, so the call
        // does nothing; onViewCreated mounts the component when the view appears.
        if (getView() == null) {
            return;
        }
        Bundle initialProperties = new Bundle(props());
        // The component key is stripped from the copy so it never reaches the component, while the
        // arguments keep it for getComponentName.
        initialProperties.remove(COMPONENT);
        // replace discards any earlier ReactFragment, so each call starts the component afresh.
        // commitAllowingStateLoss lets this run even after state has been saved, at the cost of
        // the change not being restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.react_root, new ReactFragment.Builder()
                        .setComponentName(getComponentName())
                        .setLaunchOptions(initialProperties)
                        .build())
                .commitAllowingStateLoss();
    }

    @Override
    public boolean isReactFragment() {
        return true;
    }

    @Override
    public void reloadReact() {
        mountReact();
    }
}
