/*
 * Page listing one row per processed picture in a scrollable table, with a single toolbar action
 * that exports the template.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.watermark.WatermarkList;
import com.talsalia.vmark.watermark.WatermarkModel;
import com.talsalia.vmark.watermark.WatermarkTable;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

/** The results page: one row per picture of the batch, and the export of its template. */
public class ResultsPage extends EditorItem {
    private final WatermarkModel model;
    private final WatermarkList results;

    public ResultsPage(WatermarkModel model, WatermarkList results) {
        this.model = model;
        this.results = results;
    }

    static WatermarkModel modelOf(ResultsPage panel) {
        return panel.model;
    }

    @Override
    public String getTitle() {
        return Localizer.get(MessageKeys.REPORT_CONTROLLER_TITLE);
    }

    @Override
    protected JComponent createView() {
        WatermarkTable table = new WatermarkTable(results);
        // getView builds the view only once, so the first-use hint for the results table is
        // scheduled only once, with a delay value of 1000 on this page's target.
        RemindDialog.scheduleDialog(new WatermarkBubbleTarget(this, table, 1000,
                MessageKeys.REPORT_CONTROLLER_VIEW_RESULT, MessageKeys.REPORT_CONTROLLER_VIEW_RESULT_HINT));
        return new JScrollPane(table);
    }

    @Override
    public Action[] getTools() {
        // A new array and a new export action are made on each call, whereas PanelController
        // caches its tools.
        return new Action[]{new ExportTemplateAction(this, Localizer.get(MessageKeys.REPORT_CONTROLLER_EXPORT_TEMPLATE))};
    }
}
