/*
 * Controls the picture-list step. It builds a PhotoDropPanel over the watermark model that accepts
 * dropped files, fills the panel with pictures already in the model, and offers choose and clear
 * actions plus a next-step default action. New paths go straight to the model. When a change event
 * reports added pictures while none is selected, a hint pointing at the editor's toolbar is
 * scheduled. Static accessors expose the list, drop target and watermark page to other classes in
 * the package.
 */
package com.talsalia.vmark;

import java.awt.dnd.DropTarget;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;

import com.talsalia.vmark.controls.FileDropListener;
import com.talsalia.vmark.controls.PhotoDropPanel;
import com.talsalia.vmark.watermark.WatermarkChangeEvent;
import com.talsalia.vmark.watermark.WatermarkModel;

public class PicturesController extends PanelController {

    private PhotoDropPanel pictureList;
    private ItemPanel watermarkPage;
    private DropTarget dropTarget;
    public PicturesController(WatermarkModel model) {
        super(model);
    }

    @Override
    public String getTitle() {
        return Localizer.get(MessageKeys.PICTURES_CONTROLLER_TITLE);
    }

    @Override
    protected JComponent createView() {
        pictureList = new PhotoDropPanel(model);
        // The drop target is attached to the panel, and its listener gets this controller.
        dropTarget = new DropTarget(pictureList, new FileDropListener(this));

        pictureList.setOpaque(false);
        //Show the pictures already in the model
        for(int index=0; index<model.pictures.size(); index++)
            pictureList.insertItem(index, model.pictures.get(index));

        // The panel is also stored in pictureList so that changed and getPictureList can reach it.
        return pictureList;
    }

    @Override
    protected Action[] createActions() {
        return new Action[] {
            new ChoosePicturesAction(this, Localizer.get(MessageKeys.PICTURES_CONTROLLER_SELECT_PICTURES)),
            new RemoveAllAction(this,Localizer.get(MessageKeys.PICTURES_CONTROLLER_CLEAR))
        };
    }



    @Override
    protected Action createDefaultAction() {
        return new NextStepAction(this);
    }

    public void addPictures(List<String> paths) {
        // Only the model is updated here.
        model.addPictures(paths);
    }

    @Override
    public void changed(WatermarkChangeEvent event) {
        super.changed(event);
        // pictureList is set by createView, so the view is requested before the check below reads
        // it.
        getView();

        //Show the next-step hint when pictures are added
        if(event.index==WatermarkChangeEvent.PICTURES_ADDED && pictureList.model.getSelectedIndex()<0 && event.vectorItems.size()>0) {
            showClickNextHint();
        }
    }

    private void showClickNextHint() {
        // Without an editor there is no toolbar to point the hint at, so it is skipped.
        if(editor==null) {
            return;
        }
        MessageKeys targetText = MessageKeys.HINT_CLICK_NEXT_TEXT;
        MessageKeys targetTitle = MessageKeys.HINT_CLICK_NEXT_TITLE;
        RemindDialog.scheduleDialog(new ChildBubbleTarget(this,
                editor.getToolbar(), 1000, targetTitle, targetText));
    }

    public PhotoDropPanel getPictureList() {
        // The view is requested first so that pictureList has been set.
        getView();
        return pictureList;
    }

    static PhotoDropPanel getPictureList(PicturesController owner) {
        return owner.getPictureList();
    }

    static ItemPanel getWatermarkPage(PicturesController owner) {
        // This is set only through setWatermarkPage and stays null until then.
        return owner.watermarkPage;
    }

    static void setWatermarkPage(PicturesController owner, ItemPanel watermarkPage) {
        owner.watermarkPage = watermarkPage;
    }

    static DropTarget getDropTarget(PicturesController owner) {
        return owner.dropTarget;
    }
}
