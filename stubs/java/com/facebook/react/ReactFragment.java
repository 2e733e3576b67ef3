/*
 * Stand-in for React Native's host fragment com.facebook.react.ReactFragment. React Native cannot run
 * on a plain JVM and the screens' JavaScript is no part of this project, so instead of running the
 * component this fragment shows its name and the initial properties it was launched with.
 */
package com.facebook.react;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.TreeSet;

public class ReactFragment extends Fragment {
    private static final String ARG_COMPONENT_NAME = "arg_component_name";
    private static final String ARG_LAUNCH_OPTIONS = "arg_launch_options";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setBackgroundColor(Color.WHITE);
        view.setTextColor(Color.BLACK);
        view.setTextSize(16);
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(describe());
        return view;
    }

    /** "Component" on the first line, then one "key: value" line per initial property. */
    private String describe() {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        StringBuilder text = new StringBuilder("React Native component: ").append(args.getString(ARG_COMPONENT_NAME));
        Bundle options = args.getBundle(ARG_LAUNCH_OPTIONS);
        if (options != null) {
            for (String key : new TreeSet<>(options.keySet())) {
                text.append('\n').append(key).append(": ").append(options.get(key));
            }
        }
        return text.toString();
    }

    public static class Builder {
        private String componentName;
        private Bundle launchOptions;

        public Builder setComponentName(String componentName) {
            this.componentName = componentName;
            return this;
        }

        public Builder setLaunchOptions(Bundle launchOptions) {
            this.launchOptions = launchOptions;
            return this;
        }

        public ReactFragment build() {
            Bundle args = new Bundle();
            args.putString(ARG_COMPONENT_NAME, componentName);
            args.putBundle(ARG_LAUNCH_OPTIONS, launchOptions);
            ReactFragment fragment = new ReactFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
