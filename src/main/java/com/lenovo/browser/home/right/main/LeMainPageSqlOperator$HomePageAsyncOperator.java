/*
 * Runs queued home-page database jobs. execute takes a HomePageArg, picks an LeMainPageSqlOperator
 * method by its what code, and passes fields of the arg's model as that method's arguments. After
 * the switch it clears the message payload and calls the listener's onSuccess, even for unknown
 * codes. A null argument does nothing, and the method always returns null as the job result.
 */
package com.lenovo.browser.home.right.main;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.database.LeSQLiteAsyncHandler;

public class LeMainPageSqlOperator$HomePageAsyncOperator
    implements LeSQLiteAsyncHandler.CustomListener
{
final LeMainPageSqlOperator owner;

public LeMainPageSqlOperator$HomePageAsyncOperator(LeMainPageSqlOperator operator)
{
	super();
	owner = operator;
}
	
    @Override
    public Object execute(SQLiteDatabase db, Object obj)
    {
        if(obj != null)
        {
            LeMainPageSqlOperator$HomePageArg arg = (LeMainPageSqlOperator$HomePageArg)obj;
            LeMainPageSqlModel model = arg.model;
            switch(arg.what)
            {
            // Inserts a folder. The model's type field is passed as the head-or-tail choice, where
            // only 2 appends.
            case 101:
                owner.addPageAt(db, model.getParent(), model.getTitle(), model.getSrc(), model.getType());
                break;
            // Codes 102 and 103 both insert a page of type 1 with the model's fields, and the
            // model's type again picks head or tail.
            case 102:
                LeMainPageSqlOperator.addPageBridge(owner, db, 1, model.getParent(), model.getTitle(), model.getUrl(), model.getSrc(), model.getLocalSrc(), model.getMetadata(), model.getColor(), model.getType(), model.getGivMax(), model.getGivMin());
                break;
            case 103:
                LeMainPageSqlOperator.addPageBridge(owner, db, 1, model.getParent(), model.getTitle(), model.getUrl(), model.getSrc(), model.getLocalSrc(), model.getMetadata(), model.getColor(), model.getType(), model.getGivMax(), model.getGivMin());
                break;
                
            case 201:
                LeMainPageSqlOperator.deleteTreeOrAllBridge(owner, db, model.getId());
                break;
                
            case 202:
                LeMainPageSqlOperator.markDeletedTreeBridge(owner, db, model.getId());
                break;
            case 203:
                LeMainPageSqlOperator.markDeletedBridge(owner, db, model.getId());
                break;
                
            // Null title and url with position -1 keep those fields, so only the parent can
            // change.
            case 301:
                LeMainPageSqlOperator.updatePageBridge(owner, db, model.getId(), model.getParent(), null, null, -1);
            	
                break;
                
            // The model's parent and position fields carry the previous and next sibling ids here.
            case 302:
                owner.repositionRelative(db, model.getId(), model.getParent(), model.getPosition());
                break;
            case 303:
                owner.incrementVisits(db, model.getId(), System.currentTimeMillis());
                break;
            // Queued by postReorder after an insert got a position below 16.
            case 1001:
                owner.renumberChildren(db, model.getParent());
                break;
                
            // Rebuilds the folder with the model's id under the model's title.
            case 304:
                LeMainPageSqlOperator.copyPageToParentBridge(owner, db, model.getId(), model.getTitle());
            	break;
            case 305:
            	LeMainPageSqlOperator.updatePageBridge(owner, db, model.getId(), model.getParent(), model.getTitle(), model.getUrl(), -1);
    
                break;
                
            }
            if(arg.listener != null)
            {
                if(arg.message != null)
                    arg.message.obj = null;
                arg.listener.onSuccess(arg.message);
            }
        }
        return null;
    }
}
