/*
 * Blacks out the 240x320 screen in stages, one frame per call to paint, to cover a change of
 * screen. The caller picks a pattern by setting effect and fills in the segment sizes, steps and
 * counts, since nothing in this class assigns them beyond their declared starting values. Each
 * call grows wipeWidth or wipeHeight by its step, narrows the clip to the grown area, fills it
 * black, then resets the clip to the full screen. When the tracked size reaches its maximum,
 * effect becomes -1 and later calls draw nothing; effect 100 instead shrinks strips back and then
 * sets Game.nextState to 33.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Screen transition effects that black out the 240x320 screen piece by piece

public final class ScreenWipe
{
    /** The wipe effect currently in progress (-1 when finished)
    */
    int effect;

    /** Full width of one wipe segment
    */
    int maxWidth;

    /** Full height of one wipe segment
    */
    int maxHeight;

    /** Current size of the blacked out area
    */
    int wipeWidth;
    /**
     * Grows alongside wipeWidth; each case compares one of the two against maxHeight or maxWidth
     * to decide when to stop.
     */
    int wipeHeight;

    /**
     * Amount added per frame. Most cases post-increment the step, so growth speeds up: wipeHeight
     * 0 with heightStep 1 goes 1, 3, 6, 10 over four frames. Cases 0 and 100 add widthStep without
     * changing it.
     */
    int widthStep;
    int heightStep;

    /**
     * Number of horizontal rows used by case 19 and of vertical columns used by case 20.
     */
    int rowCount;
    int columnCount;

    /**
     * Number of strips drawn by cases 0, 1 and 100, and the side of the square grid in case 2,
     * where it counts both rows and columns.
     */
    int stripCount;

    /**
     * Fixed to the 240x320 screen; centerX works out to 120 and centerY to 160, the midpoint used
     * by cases 3 and 4.
     */
    int screenWidth  = 240;
    int centerX      = screenWidth >> 1;
    int screenHeight = 320;
    int centerY      = screenHeight >> 1;

    /**
     * Copied from Game.graphics on each paint; it is the same object clearScreen draws on, so a
     * clip set through either name applies to both.
     */
    private Graphics graphics       = null;
    /**
     * Frames already spent holding the strips at full width in effect 100.
     */
    int pauseCounter                = 0;

    /**
     * Fills the whole screen with colour 0, black, but only pixels inside the current clip change,
     * so every caller sets the clip first and restores it afterwards.
     */
    private static void clearScreen() {
        Game.graphics.setColor(0);
        Game.graphics.fillRect( 0, 0, 240, 320 );
    }

    /**
     * Draws one step of the current effect; call it once per frame until effect reads -1. Each
     * growing step repaints the whole covered area, not only the newly added part, so it does not
     * rely on earlier frames staying on screen.
     */
    public final void paint()
    {
        //safety
        if( Game.graphics == null )
        {
            // Nothing changes without graphics, so the effect carries on from the same step on a
            // later call.
            return;
        }

        this.graphics = Game.graphics;

        // Starts from the full screen so a clip left by earlier drawing does not limit the first
        // fill.
        graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );

        // A value with no case here draws nothing and leaves effect unchanged, just like -1.
        switch (effect)
        {
            case -1:    //effect completed
                break;
            
            // Draws stripCount vertical strips starting every maxWidth pixels, each wipeWidth
            // wide. With widthStep 4 and maxWidth 24 the strips reach full width after six frames.
            case 0:     //basic - grow left to right
                
                /*Vertical Drawing*/
                if( this.wipeWidth < this.maxWidth )
                {
                    this.wipeWidth  += this.widthStep;
                    
                    for( int i = this.stripCount; --i >= 0; /**/ )
                    {
                        this.graphics.setClip( i*this.maxWidth, 0, this.wipeWidth, this.screenHeight );
                        clearScreen();

                        graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                    }
                }
                else
                {
                    // Once full width is reached, one more draw covers the strips at their final
                    // width before the effect ends.
                    for( int i = this.stripCount; --i >= 0; /**/ )
                    {   
                        graphics.setClip( i*this.maxWidth, 0, this.wipeWidth, this.screenHeight );
                        clearScreen();

                        graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                    }

                    this.effect = -1;
                }
                return;
                
            // The same layout turned sideways: stripCount horizontal strips starting every
            // maxHeight pixels, growing downward with an accelerating step. The effect ends on the
            // frame after the height passes maxHeight, without a further draw.
            case 1:     //basic - grow top to bottom
                
                /*Horizontal Drawing*/
                if( this.wipeHeight < this.maxHeight )
                {
                    this.wipeHeight += this.heightStep++;
                                
                    for( int i = this.stripCount; --i >= 0; /**/ )
                    {
                        graphics.setClip( 0, i*this.maxHeight, this.screenWidth, this.wipeHeight );
                        clearScreen();

                        graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                    }
                    
                }
                else
                {
                    this.effect = -1;
                }
                return;

            // The cell at column x and row y starts at (x*maxWidth, y*maxHeight) and grows right
            // and down; both sizes accelerate, but only the height decides when to stop.
            case 2:     //blocks - grow as a grid of maxWidth*maxHeight cells

                if( this.wipeHeight < this.maxHeight )
                {
                    this.wipeHeight += this.heightStep++;       //y
                    this.wipeWidth  += this.widthStep++;        //x
                                
                    for( int y = this.stripCount; --y >= 0; /**/ )
                    {
                        for( int x = this.stripCount; --x >= 0; /**/ )
                        {
                            graphics.setClip( x*this.maxWidth, y*this.maxHeight, this.wipeWidth, this.wipeHeight );
                            clearScreen();
                            graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                        }
                    }
                }
                else
                {
                    this.effect = -1;
                }
                return;

            // The clip extends wipeWidth and wipeHeight on each side of the centre, so the screen
            // is fully covered once they reach 120 and 160.
            case 3:     //box - grow out from the centre
            
                
                if( this.wipeHeight < this.maxHeight )
                {
                    this.wipeHeight += this.heightStep++;       //y
                    this.wipeWidth  += this.widthStep++;        //x
                    
                    this.graphics.setClip(   centerX - this.wipeWidth,    (centerY - this.wipeHeight), this.wipeWidth << 1, this.wipeHeight << 1);
                    clearScreen();
                    this.graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                }
                else
                {
                    this.effect = -1;
                }
                return;

            // Closes in as a frame: top and bottom bands of height wipeHeight, then left and right
            // bands of width wipeWidth filling the gap between them.
            case 4:
            
                if( this.wipeHeight < this.maxHeight )
                {
                    this.wipeHeight += this.heightStep++;
                    this.wipeWidth  += this.widthStep++;

                    graphics.setClip( 0, 0, screenWidth, this.wipeHeight );
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );

                    graphics.setClip( 0, (screenHeight-this.wipeHeight), this.screenWidth, this.wipeHeight );
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );

                    // The height (centerY - wipeHeight)*2 ends exactly where the bottom band
                    // begins; with wipeHeight 40 the side band runs from y 40 to y 280.
                    graphics.setClip( 0, this.wipeHeight, this.wipeWidth, (centerY - this.wipeHeight)<<1 );
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );

                    graphics.setClip( this.screenWidth-this.wipeWidth, this.wipeHeight, this.wipeWidth, (centerY - this.wipeHeight)<<1 );
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                }
                else
                {
                    this.effect = -1;
                }
                return;

            // A single band growing rightward from the left edge until it is maxWidth wide.
            case 5:

                if( this.wipeWidth < this.maxWidth )
                {
                    this.wipeWidth += this.widthStep++;
                    graphics.setClip(0, 0, wipeWidth, screenHeight);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                }
                else
                {
                    this.effect = -1;
                }
                return;
                
            // A single band anchored to the right edge, growing leftward.
            case 6:

                if( this.wipeWidth < this.maxWidth )
                {
                    this.wipeWidth += this.widthStep++;
                    graphics.setClip(this.screenWidth-this.wipeWidth, 0, wipeWidth, screenHeight);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                }
                else
                {
                    this.effect = -1;
                }
                return;

            // A single band growing down from the top edge until it is maxHeight tall.
            case 7:

                if( this.wipeHeight < this.maxHeight )
                {
                    this.wipeHeight += this.heightStep++;
                    graphics.setClip(0, 0, this.screenWidth, wipeHeight);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                }
                else
                {
                    this.effect = -1;
                }
                return;

            // A single band anchored to the bottom edge, growing upward.
            case 8:

                if( this.wipeHeight < this.maxHeight )
                {
                    this.wipeHeight += this.heightStep++;
                    graphics.setClip(0, (this.screenHeight-this.wipeHeight), this.screenWidth, wipeHeight);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                }
                else
                {
                    this.effect = -1;
                }
                return;

            // Top and bottom bands of equal height growing toward each other.
            case 9:

                if( this.wipeHeight < this.maxHeight )
                {
                    this.wipeHeight += this.heightStep++;
                    graphics.setClip(0, 0, this.screenWidth, wipeHeight);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );

                    graphics.setClip(0, (this.screenHeight-wipeHeight), this.screenWidth, wipeHeight);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                }
                else
                {
                    this.effect = -1;
                }
                return;

            // One band centred on y = maxHeight, reaching wipeHeight above and below it; with
            // maxHeight 160 it opens from the middle of the screen.
            case 10:

                if( this.wipeHeight < this.maxHeight )
                {
                    this.wipeHeight += this.heightStep++;

                    graphics.setClip(0, ((this.maxHeight-wipeHeight)), this.screenWidth, wipeHeight<<1);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                }
                else
                {
                    this.effect = -1;
                }
                return;

            // Left and right bands of equal width growing toward each other.
            case 11:

                if( this.wipeWidth < this.maxWidth )
                {
                    this.wipeWidth += this.widthStep++;

                    graphics.setClip(0, 0, this.wipeWidth, this.screenHeight);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );

                    graphics.setClip((this.screenWidth-wipeWidth), 0, this.wipeWidth, this.screenHeight);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                }
                else
                {
                    this.effect = -1;
                }
                return;

             // One band centred on x = maxWidth, reaching wipeWidth to either side.
             case 12:

                if( this.wipeWidth < this.maxWidth )
                {
                    this.wipeWidth += this.widthStep++;
                    
                    graphics.setClip(this.maxWidth-wipeWidth, 0, wipeWidth<<1, this.screenHeight);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                }
                else
                {
                    this.effect = -1;
                }
                return;

            // A cross: a horizontal band centred on y = maxHeight, plus pieces of a vertical band
            // centred on x = maxWidth above and below it.
            case 13:
            
                if( this.wipeHeight < this.maxHeight )
                {
                    this.wipeHeight += this.heightStep++;
                    this.wipeWidth += this.widthStep++;

                    graphics.setClip( 0, ((this.maxHeight-wipeHeight)), this.screenWidth, wipeHeight<<1);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );

                    // This upper piece runs from the top down to where the horizontal band starts,
                    // and the lower piece starts at its bottom edge with the same length, so the
                    // three fills do not overlap.
                    graphics.setClip(this.maxWidth-wipeWidth,  0, wipeWidth<<1, this.maxHeight-this.wipeHeight);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );

                    graphics.setClip(this.maxWidth-wipeWidth, this.maxHeight+this.wipeHeight, wipeWidth<<1, this.maxHeight-this.wipeHeight);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                }
                else
                {
                    this.effect = -1;
                }
                return;

            // Four rectangles of wipeWidth by wipeHeight grow in from each corner; unlike most
            // cases, this one stops on the width rather than the height.
            case 14:
            
                if( this.wipeWidth < this.maxWidth )
                {
                    this.wipeHeight += this.heightStep++;
                    this.wipeWidth += this.widthStep++;

                    int width = this.wipeWidth;
                    int height = this.wipeHeight;

                    graphics.setClip( 0, 0, width, height);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );

                    graphics.setClip( 0, this.screenHeight-wipeHeight,  width, height);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );

                    graphics.setClip( this.screenWidth-wipeWidth, 0, width, height );
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenWidth );

                    graphics.setClip( this.screenWidth-wipeWidth,(this.screenHeight-wipeHeight), width, height);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                }
                else
                {
                    this.effect = -1;
                }
                return;

            // A rectangle anchored to the bottom-left corner, growing up and right.
            case 15:

                if( this.wipeHeight < this.maxHeight )
                {
                    this.wipeHeight += this.heightStep++;
                    this.wipeWidth  += this.widthStep++;
                    
                    graphics.setClip(0, (this.screenHeight-this.wipeHeight), this.wipeWidth, this.wipeHeight);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                }
                else
                {
                    this.effect = -1;
                }
                return;

            // A rectangle whose lower right corner stays at (maxWidth, maxHeight), growing up and
            // left.
            case 16:

                if( this.wipeHeight < this.maxHeight )
                {
                    this.wipeHeight += this.heightStep++;
                    this.wipeWidth  += this.widthStep++;

                    graphics.setClip( (this.maxWidth-this.wipeWidth),(this.maxHeight-this.wipeHeight), this.wipeWidth, this.wipeHeight);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                }
                else
                {
                    this.effect = -1;
                }
                return;

            // A rectangle anchored to the top-left corner, growing down and right.
            case 17:

                if( this.wipeHeight < this.maxHeight )
                {
                    this.wipeHeight += this.heightStep++;
                    this.wipeWidth  += this.widthStep++;

                    graphics.setClip( 0, 0, this.wipeWidth, this.wipeHeight);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                }
                else
                {
                    this.effect = -1;
                }
                return;

            // A rectangle anchored to the top-right corner, growing down and left.
            case 18:

                if( this.wipeHeight < this.maxHeight )
                {
                    this.wipeHeight += this.heightStep++;
                    this.wipeWidth  += this.widthStep++;

                    graphics.setClip((this.screenWidth-this.wipeWidth), 0, this.wipeWidth, this.wipeHeight);
                    clearScreen();
                    graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                }
                else
                {
                    this.effect = -1;
                }
                return;

            // rowCount rows of height maxHeight; even rows grow from the left edge and odd rows
            // from the right, so neighbouring rows close from opposite sides.
            case 19:

                if( this.wipeWidth < this.maxWidth )
                {
                    this.wipeWidth  += this.widthStep++;

                    for( int i = this.rowCount; --i >= 0; /**/ )
                    {
                        if( (i & 1) == 0 ) {
                            graphics.setClip(0, i*this.maxHeight, wipeWidth, this.maxHeight);
                        }
                        else {
                            graphics.setClip(this.screenWidth-this.wipeWidth, i*this.maxHeight, wipeWidth, this.maxHeight);
                        }
                        clearScreen();
                        graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                    }
                }
                else
                {
                    this.effect = -1;
                }
                return;
                
            // columnCount columns of width maxWidth; even columns grow down from the top and odd
            // columns grow up from y = maxHeight.
            case 20:

                if( this.wipeHeight < this.maxHeight )
                {
                    this.wipeHeight += this.heightStep++;

                    for( int i = this.columnCount; --i >= 0; /**/ )
                    {
                        if( (i & 1) == 0 ) {
                            graphics.setClip(i*this.maxWidth,  0, this.maxWidth, this.wipeHeight);
                        }
                        else {
                            graphics.setClip(i*this.maxWidth, this.maxHeight-this.wipeHeight, this.maxWidth, this.wipeHeight);
                        }
                        clearScreen();
                        graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                    }
                }
                else
                {
                    this.effect = -1;
                }
                return;
                

            // Runs effect 0 backwards: the strips are redrawn at wipeWidth every frame while it
            // shrinks by the fixed widthStep until it reaches zero or below.
            case 100: //slider (same as 0 reverse)
            
                if( this.wipeWidth > 0 )
                {   
                    // pauseCounter climbs from 0 to 10 first, keeping the strips at full width for
                    // eleven frames; nothing here resets it, so a later run only holds if the
                    // caller sets it back.
                    if( pauseCounter > 10 ) {   //hold a while
                        this.wipeWidth  -= this.widthStep;
                    }
                    else {
                        pauseCounter++;
                    }
                    
                    for( int i = this.stripCount; --i >= 0; /**/ )
                    {   
                        graphics.setClip( i*this.maxWidth, 0, this.wipeWidth, this.screenHeight );
                        clearScreen();

                        graphics.setClip( 0, 0, this.screenWidth, this.screenHeight );
                    }
                }
                else
                {
                    this.effect = -1;
                    // Ending this effect also requests game state 33, which none of the other
                    // effects does.
                    Game.nextState = 33;
                }
                return;

        }
    }

}
