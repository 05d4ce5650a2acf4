/*
 * Arranges a container's children in a grid of equal cells, filled row by row. Child containers
 * are laid out first, so nested layouts run before their parent's. The container's size comes from
 * its preferred size or, failing that, its default size, and is split evenly into cells unless a
 * fixed column width or row height is set. The block of cells is then offset inside the container
 * according to the container's anchor bits. Each child's x, y, width and height are overwritten
 * with its cell's geometry.
 */
package unnamed;

import java.util.Vector;

public final class GridLayout implements LayoutManager {
    private int rows, columns;
    private int hGap, vGap;
    /**
     * A value of -1 means the cell size is derived from the container; layout tests for exactly
     * -1.
     */
    private int colWidth   = -1;
    private int rowHeight = -1;
    
    public GridLayout() {
        this(1, 1);
    }
    
    public GridLayout(int rows, int columns) {
        this(rows, columns, 0, 0);
    }
    
    private GridLayout(int rows, int columns, int hGap, int vGap) {
        this(rows, columns, 0, 0, -1, -1);
    }
    
    /**
     * Rejects zero or negative row and column counts and negative gaps with
     * IllegalArgumentException.
     */
    private GridLayout(int rows, int columns, int hGap, int vGap, int columnWidth, int rowHeight) {
        if ((rows <= 0) || (columns <= 0) || (hGap < 0) || (vGap < 0)) {
            throw new IllegalArgumentException("Illegal arguments on GridLayout manager");
        }
        this.rows = rows;
        this.columns = columns;
        this.hGap = hGap;
        this.vGap = vGap;
        this.colWidth = -1;
        this.rowHeight = -1;
    }

    public final void layout(Container container) {
        int maxWidth = 0;
        int maxHeight = 0;
        // Nested containers are laid out before this pass reads their preferred or default size.
        for (int i= 0; i < container.children.size(); i++) {
            final Widget current = (Widget) container.children.elementAt(i);
            if (current instanceof Container) {
                final Container container2 = (Container) current;
                container2.layoutManager.layout(container2);
            }
            
            int[] size = current.getPreferredSize();
            if (size == null) {
                //no preferred size was set use defaults
                size = current.getDefaultSize();
            }
            
            if (size != null) {
                if (size[0] > maxWidth) maxWidth = size[0];
                if (size[1] > maxHeight) maxHeight = size[1];
            }
        }
        
        //todo do something with this statement
        int[] containerSize = container.getPreferredSize();
        if (containerSize == null) {
            //no preferred size was set use defaults
            containerSize = new int[] {maxWidth * columns, maxHeight * rows};
        }
        
        // The container keeps its preferred size when one is set, else its default size, and that
        // size is written back into the container below.
        containerSize = container.getPreferredSize();
        if (containerSize == null) {
            //no preferred size was set use defaults
            containerSize = container.getDefaultSize();
        }
        
        final int width = containerSize[0];
        final int height = containerSize[1];
        container.width = width;
        container.height = height;
        
        int fixedwidth;
        int fixedheight;
        
        if (colWidth == -1) {
            // Each column gets an equal share of the width left after gaps, rounded down; width
            // 100, 3 columns and no gaps gives 33, leaving one pixel unused.
            fixedwidth = (width - (columns - 1) * hGap) / columns;
        } else {
            fixedwidth = colWidth;
        }
        
        if (rowHeight == -1) {
            fixedheight = (height - vGap * (rows - 1)) / rows;       
        } else {
            fixedheight = rowHeight;
        }
        
        // todo: allatwerd: kicsit skatulyazni
        // itt kell baseline meg topstart szamolgatas
        int innerx = 0 , innery = 0;
        // Total grid width used for horizontal alignment; three columns of 33 with no gaps give
        // 99, so centering yields innerx = (100 - 99) / 2 = 0.
        int sizex = columns*fixedwidth + (columns-1)*hGap;
        int sizey = rows*(fixedheight+vGap);

        int vAlign = container.getAnchor();
        // Bits are tested in order, so the first match wins; with none of them set the grid stays
        // at offset 0.
        if ((vAlign & 8) == 8) {
            innery = 0;
        } else if ((vAlign & 0x20) == 32) {
            innery = (container.height/2) - (sizey/2);
        } else if ((vAlign & 0x10) == 16) {
            innery = container.height - sizey;
        } // fixme: else VREF stuff

        int hAlign = container.getAnchor();
        if ((hAlign & 4) == 4) {
            innerx = 0;
        } else if ((hAlign & 1) == 1) {
            innerx = (container.width-sizex)/2;
        } else if ((hAlign & 2) == 2) {
            innerx = container.width - sizex;
        } // fixme: else VREF stuff

        final Vector children = container.children;
        // Children map to cells in row-major order: with 3 columns, child 4 lands in row 1, column
        // 1, at x = 33 + innerx.
        for (int r = 0; r < rows; r++) {
            for (int col = 0; col < columns; col++) {
                final int index = r * columns + col;
                // Fewer children than cells ends layout early; children beyond rows * columns are
                // never reached and keep their previous geometry.
                if (index >= children.size()) {
                    return;
                }
                
                final Widget comp = (Widget) children.elementAt(index);
                
                comp.width = fixedwidth;
                comp.height = fixedheight;
                                
                comp.x = col * (fixedwidth + hGap) + innerx;
                comp.y = r * (fixedheight + vGap) + innery;
            }
        }
    }
    
    public final int getColumns() {
        return columns;
    }

}
