/*
 * Runs the place search screen. Each edit of the query box goes, trimmed, to SearchPresenter,
 * which calls back with results, progress or a network error. A tapped result goes to the
 * presenter before the screen finishes. Results are copied into the one list the adapter was
 * given, and the adapter is then notified. Only search results show the no-result message when
 * empty.
 */
package com.obralix.weather.live.ui.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.ui.base.BaseActivity;
import com.obralix.weather.live.ui.search.adapter.AddressSearchAdapter;
import com.obralix.weather.live.ui.search.models.AddressComponent;

import java.util.ArrayList;

/**
 * Place search: typing feeds the presenter, results are listed, and a picked place is saved before
 * the screen closes.
 */
public class SearchLocationActivity extends BaseActivity implements SearchView, AddressSelectListener {
    /**
     * The adapter holds this list object, so it is refilled in place.
     */
    private final ArrayList<AddressComponent> addresses = new ArrayList<>();
    private AddressSearchAdapter adapter;
    private SearchPresenter presenter;
    private ProgressBar progressSearch;
    private TextView tvSearchMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        progressSearch = findViewById(R.id.progress_search);
        tvSearchMessage = findViewById(R.id.tv_search_message);

        // The presenter is created and attached before the text watcher is added, so
        // afterTextChanged always finds a presenter.
        presenter = new SearchPresenter(this);
        presenter.attachView(this);

        adapter = new AddressSearchAdapter(this, addresses, this);
        RecyclerView rvSearchAddress = findViewById(R.id.rv_search_address);
        rvSearchAddress.setLayoutManager(new LinearLayoutManager(this));
        rvSearchAddress.setAdapter(adapter);

        EditText edtSearch = findViewById(R.id.edt_search_address);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires after every edit, including one that empties the box, which sends an
                // empty string. Surrounding spaces are trimmed, so "  Paris " is sent as "Paris".
                presenter.onQueryChanged(s.toString().trim());
            }
        });
        findViewById(R.id.btn_back_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaching before super lets the presenter drop this activity before it is destroyed.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showAddresses(ArrayList<AddressComponent> results) {
        // Unlike showSearchAddresses, an empty list here shows no message.
        showResults(results, null);
    }

    @Override
    public void showSearchAddresses(ArrayList<AddressComponent> results) {
        showResults(results, results.isEmpty() ? getString(R.string.lbl_search_no_result) : null);
    }

    /**
     * Hides the progress bar and sets or hides the message, then swaps the list contents and
     * redraws all rows.
     */
    private void showResults(ArrayList<AddressComponent> results, String message) {
        progressSearch.setVisibility(View.GONE);
        showMessage(message);
        addresses.clear();
        addresses.addAll(results);
        adapter.notifyDataSetChanged();
    }

    private void showMessage(String message) {
        tvSearchMessage.setText(message);
        // A null message hides the text view; any non-null text, even an empty one, shows it.
        tvSearchMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showSearchProgress() {
        showMessage(null);
        progressSearch.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNetworkError() {
        // Previous results stay listed; only the progress bar and the message change.
        progressSearch.setVisibility(View.GONE);
        showMessage(getString(R.string.lbl_alert_not_connect));
    }

    @Override
    public void selectAddress(Address address) {
        // The presenter is called first, and the screen finishes right after without waiting for
        // any result of the save.
        presenter.selectAddress(address);
        finish();
    }
}
