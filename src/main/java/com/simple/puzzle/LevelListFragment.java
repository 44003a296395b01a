package com.simple.puzzle;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Elenco dei livelli
 */
public final class LevelListFragment extends ListScreen {
	/**
	 * Il controllo listview per tutti gli item
	 */
	ListView listView;
	/**
	 * Adapter dei livelli
	 */
	ItemAdapter adapter;

	/**
	 * Crea la view
	 * @param inflater
	 *            il gestore layout
	 * @param container
	 *            la view parent
	 * @return la view
	 */
	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container) {
		// Aggiungi la view dal layout
		View view = inflater.inflate(LayoutIds.levelList, container, false);

		// Crea l'adapter con l'elenco dei livelli
		adapter = new ItemAdapter(this, inflater);
        adapter.setItems(App.levels);
		listView = (ListView) view.findViewById(ViewIds.levelList);
		listView.setAdapter(adapter);
		// A transparent cache color hint keeps the list background visible while scrolling.
		listView.setCacheColorHint(Color.TRANSPARENT);
        // Scrolls back to the first level visible last time; LevelScrollListener keeps
        // App.listPosition updated.
        listView.setSelectionFromTop(App.listPosition, 0);

		// Memorizza la posizione dello scroll
		listView.setOnScrollListener(new LevelScrollListener(this));

		// Ignora il colore di spaziatura
		listView.setDivider(null);

		// OK
		return view;
	}

	/**
	 * Carica le impostazioni
	 */
	@Override
	final void loadSettings() {
		// Carica le impostazioni di base
		super.loadSettings();

		// Aggiorna l'elenco
        adapter.setItems(App.levels);
		// Items are set again first so the list shows the current App.levels.
		adapter.notifyDataSetChanged();
	}
}
