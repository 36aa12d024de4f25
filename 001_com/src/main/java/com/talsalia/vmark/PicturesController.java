package com.talsalia.vmark;

import java.awt.dnd.DropTarget;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;

import com.talsalia.vmark.controls.PhotoDropListener;
import com.talsalia.vmark.controls.PhotoDropPanel;
import com.talsalia.vmark.watermark.WatermarkChangeEvent;
import com.talsalia.vmark.watermark.WatermarkModel;

public class PicturesController extends PanelController {

    private PhotoDropPanel pictureList;
    private ItemPanel pendingTask;
    private DropTarget dropTarget;
    public PicturesController(WatermarkModel model) {
        super(model);
    }

    @Override
    public String getTitle() {
        return Localizer.getString(MessageKeys.PICTURES_CONTROLLER_TITLE);
    }

    @Override
    protected JComponent createView() {
        pictureList = new PhotoDropPanel(model);
        dropTarget = new DropTarget(pictureList, new PhotoDropListener(this));

        pictureList.setOpaque(false);
        //Show the pictures already in the model
        for(int index=0; index<model.pictures.size(); index++)
            pictureList.insertPicture(index, model.pictures.get(index));

        return pictureList;
    }

    @Override
    protected Action[] createActions() {
        return new Action[] {
            new ChoosePicturesAction(this, Localizer.getString(MessageKeys.PICTURES_CONTROLLER_SELECT_PICTURES)),
            new RemoveAllAction(this,Localizer.getString(MessageKeys.PICTURES_CONTROLLER_CLEAR))
        };
    }



    @Override
    protected Action createDefaultAction() {
        return new NextStepAction(this);
    }

    public void addPictures(List<String> paths) {
        model.addPictures(paths);
    }

    @Override
    public void onStateChanged(WatermarkChangeEvent event) {
        super.onStateChanged(event);
        getView();

        //Show the next-step hint when pictures are added
        if(event.index==1 && pictureList.selection.getCount()==0 && event.vectorItems.size()>0) {
            showClickNextHint();
        }
    }

    private void showClickNextHint() {
        if(anchor==null) {
            return;
        }
        MessageKeys targetText = MessageKeys.HINT_CLICK_NEXT_TEXT;
        MessageKeys targetTitle = MessageKeys.HINT_CLICK_NEXT_TITLE;
        RemindDialog.scheduleDialog(new ChildBubbleTarget(this,
                anchor.getTarget(), 1000, targetTitle, targetText));
    }

    public PhotoDropPanel getPictureList() {
        getView();
        return pictureList;
    }
}
