/*
 * A LinearLayout that holds a separate header TableLayout and body TableLayout, supplied through
 * the chainable setters. On every layout pass it widens TextView cells so that each column of the
 * header's first row and the body's first row end up the same width. Both tables must be set, and
 * each must have a TableRow at index 0, before a layout pass has any effect. Otherwise the pass
 * returns after the default layout.
 */
package gh.com.ssaf.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class ScrollingTable extends LinearLayout
{
    TableLayout header;
    TableLayout body;

    public ScrollingTable setHeader(TableLayout header)
    {
        this.header = header;
        return this;
    }

    public ScrollingTable setBody(TableLayout body)
    {
        this.body = body;
        return this;
    }

    public TableLayout getHeader()
    {
        return header;
    }

    public TableLayout getBody()
    {
        return body;
    }



    public ScrollingTable(Context context) {
        super(context);
    }

    public ScrollingTable(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    // Aligns the column widths of the header row and the first body row
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {

        super.onLayout(changed, l, t, r, b);

        int[] bodyWidths;
        int[] headerWidth;
        TableRow row;
        View cell;
        int cellnum;
        int rownum;

        try
        {
            // Array sizes come from the cell counts of the first rows. A null table, an empty
            // table or a first child that is not a TableRow throws, and the catch ends the pass.
            bodyWidths = new int[((TableRow) body.getChildAt(0)).getChildCount()];
            headerWidth = new int[((TableRow) header.getChildAt(0)).getChildCount()];
        }catch (Exception ex){return;}


        // Scans every body row, so each column keeps the widest measured cell.
        for(rownum = 0; rownum < body.getChildCount(); rownum++)
        {
            row = (TableRow) body.getChildAt(rownum);
            for(cellnum = 0; cellnum < row.getChildCount(); cellnum++)
            {
                cell = row.getChildAt(cellnum);
                bodyWidths[cellnum] = Math.max(bodyWidths[cellnum], cell.getWidth());
            }
        }

        rownum = 0;
        // Only the header's first row is measured.
        row = (TableRow) header.getChildAt(rownum);
        for(cellnum = 0; cellnum < row.getChildCount(); cellnum++)
        {
            cell = row.getChildAt(cellnum);
            headerWidth[cellnum] = Math.max(headerWidth[cellnum], cell.getWidth());
        }


        int k = 0;
        View v1;
        TableRow bodyRow = (TableRow) body.getChildAt(0);
        TableRow headRow = (TableRow) header.getChildAt(0);
        // Compares column by column, driven by the header cells. For example, a header at 120 over
        // a body at 80 sets the first body row's cell to 120. A body at 150 under a header at 100
        // pins the header cell to 150 through its width, min and max. Equal widths and cells that
        // are not TextViews are left unchanged.
        for(int i : headerWidth)
        {
            if (i > bodyWidths[k])
            {
                v1 = bodyRow.getChildAt(k);
                if ( v1 instanceof  TextView)
                {
                    ((TextView)v1).setWidth(i);
                }
            }
            else if(bodyWidths[k] > i)
            {
                v1 = headRow.getChildAt(k);
                if ( v1 instanceof  TextView)
                {
                    ((TextView)v1).setWidth(bodyWidths[k]);
                    ((TextView)v1).setMinWidth(bodyWidths[k]);
                    ((TextView)v1).setMaxWidth(bodyWidths[k]);
                }
            }
            k++;
        }

    }
}
