package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Persists the game in two RMS stores. "styxz2" holds five records read and written by ID: 1
 * stats, 2 progress, 3 chapter, 4 props and 5 flag table. "styxz2shop" holds the shop counters in
 * record 1. Every value is written as a 4-byte big-endian int through DataOutputStream.
 */
public final class SaveStore
{
    
    private Game game   = null;
    
    private RecordStore store       = null;
    private RecordStore shopStore   = null;
    
    /**
     * Ints in record 2: one weapon plus 21 items, so 22 * 4 = 88 bytes.
     */
    private int dataSize = 22; //the weapon plus 21 item slots
    /**
     * Ints in record 3, chapter and stage, so 8 bytes.
     */
    private int chapterSize = 2;


    SaveStore(Game game)
    {
        this.game = game;
    }

        // create a RecordStore with default data at positions 1 to 5
	public final void createRecords()
	{
		// Writes default values for all five records, creating the store if needed. Each part adds
		// or overwrites depending on how many records already exist. RMS gives the first added
		// record ID 1 and later ones the next IDs, so adding in this order keeps each ID equal to
		// the position the loaders read.
		try
		{   
			// STATS
			store = RecordStore.openRecordStore("styxz2", true);	// opens a record store with the given name
                        
			int[] score = new int[5];
                        score[0]=1;     //money
                        score[1]=0;     //lives
                        score[2]=0;     //exp
                        score[3]=0;     //level
                        score[4]=1;     //rank
                        

			ByteArrayOutputStream bouStats  = new ByteArrayOutputStream();      // converts data into a byte array
			DataOutputStream      douStats  = new DataOutputStream(bouStats);

			// Write to the Byte and Data streams
			for (int i = 0; i < score.length; i++)		// write each array item to stats
			{   douStats.writeInt(score[i]);
			} 
                    
			// Turn into a byte array
			byte[] byteStats = bouStats.toByteArray();	// turn into a byte array
    
                        // With no records this add becomes ID 1; any existing record means an
                        // overwrite.
                        if( store.getNumRecords() == 0 )        // if no records, add it at (1)
                        {   store.addRecord(byteStats, 0, byteStats.length);
                        }
                        else
                        {   store.setRecord(1, byteStats, 0, byteStats.length);// set the stats as a record at position 1
                        }
			// Close all the streams
			douStats.close();
			bouStats.close();


			// PROGRESS
		
			int[] score2 = new int[dataSize];
                        score2[0] = 0; //weapon
                        // The 21 default item values, copied into slots 1 to 21 after the weapon.
                        byte[] itemASCii = {0,0,0,0,0,0,0,2,2,2,2,2,2,2,3,3,3,3,3,3,3};

                        for( int i = 0; i < dataSize-1; i++ )
                        {
                            score2[i+1] =itemASCii[i];
                        }
                        
			ByteArrayOutputStream bouProgress   = new ByteArrayOutputStream();
			DataOutputStream      douProgress	= new DataOutputStream(bouProgress);

                        
			// write each array item to progress
			for (int i = 0; i < score2.length; i++)
			{   douProgress.writeInt(score2[i]);
                        }

			byte[] byteProgress = bouProgress.toByteArray();	// turn into a byte array

			// set the progress as a record at position 2
                        if( store.getNumRecords() <= 1 )
                        {   store.addRecord(byteProgress, 0, byteProgress.length);
                        }
                        else
                        {   store.setRecord(2, byteProgress, 0, byteProgress.length);
                        }


			// Close all the streams
			douProgress.close();
			bouProgress.close();

    
                        // CHAPTER

                        int[] chapData = new int[chapterSize];
                        chapData[0] = 0; //chapter
                        chapData[1] = 0; //stage
                        
                        // When called from loadStats, this is replaced with savedMode as soon as
                        // this method returns.
                        Game.state = 0;       // setting up a new game

			ByteArrayOutputStream bouChapt   = new ByteArrayOutputStream();
			DataOutputStream      douChapt   = new DataOutputStream(bouChapt);

			// write each array item to chapt
			for (int i = 0; i < chapData.length; i++)
			{   douChapt.writeInt(chapData[i]); }

			byte[] byteChapt = bouChapt.toByteArray();	// turn chapt into a byte array

			// set chapt as record at position 3
                        if( store.getNumRecords() <= 2 )
                        {   store.addRecord(byteChapt, 0, byteChapt.length);
                        }
                        else
                        {   store.setRecord(3, byteChapt, 0, byteChapt.length);
                        }
                        

			// Close all the streams
			douChapt.close();
			bouChapt.close();


                        // PROPS - id and count for each of the 15 inventory slots

                        int[] propData = new int[15 *2];

                        // Fifteen empty slots, each written as the pair -1, -1, which loadProps
                        // reads as empty.
                        Prop dum;

                        for( int i = 0; i < 15; i++ )
                        {   dum = Game.inventory.items[i]; 
                                propData[i <<1] = -1;
                                propData[(i <<1)+1] = -1;
                        }

			ByteArrayOutputStream bouProps  = new ByteArrayOutputStream();      // converts data into a byte array
			DataOutputStream      douProps  = new DataOutputStream(bouProps);

			// Write to the Byte and Data streams
			for (int i = 0; i < propData.length; i++)		// write each array item to props
			{   douProps.writeInt(propData[i]);
			} 

			// Turn into a byte array
			byte[] byteProps = bouProps.toByteArray();	// turn into a byte array

                        if( store.getNumRecords() <= 3 )
                        {   store.addRecord(byteProps, 0, byteProps.length);
                        }
                        else
                        {   store.setRecord(4, byteProps, 0, byteProps.length);// set the props as a record at position 4
                        }
			// Close all the streams
			douProps.close();
			bouProps.close();
                
                        // TABLE

                        int[] tableData = new int[Game.flagTable.length];

                        // The table record holds one zero int per flagTable byte, so its length
                        // follows flagTable.length.
                        for( int i = 0; i < tableData.length; i++ )
                        {
                            tableData[i] = 0; 
                        }

			ByteArrayOutputStream bouTable   = new ByteArrayOutputStream();
			DataOutputStream      douTable	= new DataOutputStream(bouTable);

                        
			// write each array item to table
			for (int i = 0; i < tableData.length; i++)
			{   douTable.writeInt(tableData[i]);
                        }

			byte[] byteTable = bouTable.toByteArray();	// turn into a byte array


			// set the table as a record at position 5
                        if( store.getNumRecords() <= 4 )
                        {   store.addRecord(byteTable, 0, byteTable.length);
                        }
                        else
                        {   store.setRecord(5, byteTable, 0, byteTable.length);
                        }

			// Close all the streams
			douTable.close();
			bouTable.close();
			store.closeRecordStore();

		}
		catch(Exception e)
		{
                        e.printStackTrace();
		}

	}

    /**
     * Reads the five ints of record 1 in the order saveStats writes them: money, lives, exp,
     * level, rank.
     */
    final void loadStats()
    {
		try
		{                                                               // retrieve the record
			store = RecordStore.openRecordStore("styxz2", false);   // false == do not create, does it exist ?

			byte[] bytes = store.getRecord(1);                      //retrieve record at position #1 - stats

			// Access to the byte array
			ByteArrayInputStream bisStats = new ByteArrayInputStream(bytes);   // read byte array
			DataInputStream      disStats = new DataInputStream(bisStats);

			game.player.coins 	= disStats.readInt();      
			game.player.lives   = disStats.readInt();
			game.player.exp = disStats.readInt();
			game.player.level   = disStats.readInt(); 
			game.player.rank    = disStats.readInt();

			// close data streams
			disStats.close();
			bisStats.close();
			store.closeRecordStore();
		} 
		catch(Exception e)
		{       //no readable records, so create fresh ones
                        // Any failure, including a missing store, rebuilds every record with
                        // defaults. The player fields are not reloaded from those defaults.
                        // Game.state ends as savedMode, since createRecords sets it to 0 first.
                        e.printStackTrace();   
                        createRecords();
                        Game.state = game.savedMode;
		}

    }


	// save player's status to the records
	final void saveStats()
        {
		// Overwrites record 1, so the record must already exist. Failures are printed and ignored.
		try
		{
			// STATS
			int[] stats = new int[5];
			stats[0] = game.player.coins;
			stats[1] = game.player.lives;
			stats[2] = game.player.exp;
			stats[3] = game.player.level;
			stats[4] = game.player.rank;

			// open the record
			store = RecordStore.openRecordStore("styxz2", false);

			ByteArrayOutputStream bouStats  = new ByteArrayOutputStream();    // converts int array to byte array
			DataOutputStream      douStats	= new DataOutputStream(bouStats);

			// Write to the Byte and Data streams
			for (int i = 0; i < stats.length; i++)	// write each item of the array into the stream
			{   douStats.writeInt(stats[i]);
			} 

			// Turn into a byte array
			byte[] byteStats = bouStats.toByteArray();	// turn stream into a byte array

			// place the array in store at position 1
			store.setRecord(1, byteStats, 0, byteStats.length);

			// closes all streams
			douStats.close();
			bouStats.close();
			store.closeRecordStore();
		} 
		catch(Exception e)
		{
                        e.printStackTrace();
		}

	}

    /**
     * Widens each flagTable byte to an int so the record layout matches createRecords.
     */
    private void saveTable()
    {
        // TABLE
        int[] tableData = new int[Game.flagTable.length];

        // Convert Game.flagTable to save as ints
        for( int i = 0; i < Game.flagTable.length; i++ )
            tableData[i] = Game.flagTable[i]; 

        try
        {   
            // open the record
            store = RecordStore.openRecordStore("styxz2", false);	

            ByteArrayOutputStream bouProg  = new ByteArrayOutputStream();
            DataOutputStream      douProg	= new DataOutputStream(bouProg);

            // write each array item to table
            for (int i = 0; i < tableData.length; i++)
                    douProg.writeInt(tableData[i]);

            byte[] byteProg = bouProg.toByteArray();	// turn table into a byte array

            // set the table as a record at position 5
            store.setRecord(5, byteProg, 0, byteProg.length);

            // Close all the streams
            douProg.close();
            bouProg.close();
            store.closeRecordStore();

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    final void loadTable()
    {
        
            // TABLE
            int[] tableData = new int[Game.flagTable.length];

            // If this fails partway, the remaining entries stay 0 and are still copied back, so a
            // missing record zeroes the flags. The cast back to byte keeps values written from
            // bytes unchanged.
            try
            {                                                                                                               // retrieve the record
                    store = RecordStore.openRecordStore("styxz2", false);   // false == do not create, does it exist ?

                    byte[] bytes = store.getRecord(5);			//retrieve record at position #5 - table

                    // Access to the byte array
                    ByteArrayInputStream bisTable = new ByteArrayInputStream(bytes);
                    DataInputStream disTable = new DataInputStream(bisTable);

                    // retrieve the table from the record
                    for (int i = 0; i < tableData.length; i++)
                    {   tableData[i] = disTable.readInt();
                    }

                    // close data streams
                    disTable.close();
                    bisTable.close();
                    store.closeRecordStore();
            } 
            catch (Exception e)
            {   e.printStackTrace();
            }


            // Convert back into byte rather than int array
            for( int i = 0; i < Game.flagTable.length; i++ )
                    Game.flagTable[i] =(byte)tableData[i]; 
        
    }

	// load player's persistent upgrades
    final void loadProgress()
    {
        // Record 2 holds the weapon, then 21 items; each int is narrowed to a byte.
        try
        {                                                               // retrieve the record
                store = RecordStore.openRecordStore("styxz2", false);   // false == do not create, does it exist ?

                byte[] bytes = store.getRecord(2);			//retrieve record at position #2 - progress

                // Access to the byte array
                ByteArrayInputStream bisProgress = new ByteArrayInputStream(bytes);
                DataInputStream      disProgress = new DataInputStream(bisProgress);

                // retrieve progress from the record
                game.player.level         = (byte)disProgress.readInt();

                for( int i = 0; i < 21; i++ )
                {   game.player.upgradeLevels[i] = (byte)disProgress.readInt(); 
                }

                // close data streams
                disProgress.close();
                bisProgress.close();
                store.closeRecordStore();
        } 
        catch(Exception e){
                e.printStackTrace();
        }

    }

    final void loadChapter()
    {
        // On failure, chapter and stage keep whatever was set before the failing read.
        try{
                store = RecordStore.openRecordStore("styxz2", false);   // false == do not create, does it exist ?

                byte[] bytes = store.getRecord(3);			//retrieve record at position #3 - chapter

                // Access to the byte array
                ByteArrayInputStream bisChapter = new ByteArrayInputStream(bytes);
                DataInputStream disChapter = new DataInputStream(bisChapter);

                // retrieve chapter data from the record
                game.chapter = disChapter.readInt();      
                game.stageId = disChapter.readInt();

                // close data streams                       
                disChapter.close();		
                bisChapter.close();
                store.closeRecordStore();
        }
        catch(Exception e)
        {
                e.printStackTrace();
                System.out.println("readChapter error");
        }		
    }

    private void saveChapter()
    {
        // Overwrites record 3 with chapter and stage. Errors are printed, not thrown.
        try		// catch errors opening the RecordStore
        {             
                int[] chapData = new int[chapterSize];
                chapData[0] = game.chapter;
                chapData[1] = game.stageId;

                // open the record
                store = RecordStore.openRecordStore("styxz2", false);

                // make a byte array output stream to convert data back into byte array
                ByteArrayOutputStream bouChapt   = new ByteArrayOutputStream();
                DataOutputStream      douChapt	= new DataOutputStream(bouChapt);

                // write to the Byte and Data streams
                for (int i = 0; i < chapData.length; i++)	        // write each array item to chapter
                {   douChapt.writeInt(chapData[i]);
                }

                // turn into a byte array
                byte[] byteChapt = bouChapt.toByteArray();			// turn chapter into a byte array

                // write the byte stream to positon 3 in the records
                store.setRecord(3, byteChapt, 0, byteChapt.length);
                
                // close data streams
                douChapt.close();								
                bouChapt.close();
                store.closeRecordStore();
        }
        catch(Exception e){
                System.out.println("saveCharpter error "+e.toString());
        }
    }

    private void saveProps()
    {
        try
        {
                int[] propData = new int[30];

                Prop dum;

                // Slot i goes to ints 2i and 2i+1, id then count, so slot 3 uses ints 6 and 7. An
                // empty slot is written as -1, -1.
                for( int i = 0; i < 15; i++ )
                {   dum = Game.inventory.items[i]; 

                    if( dum == null ) //empty slot
                    {
                        propData[i <<1]     = -1;
                        propData[(i <<1)+1] = -1;
                    }
                    else
                    {
                        propData[i <<1]     = dum.kind;
                        propData[(i <<1)+1] = dum.count;
                    }
                }

                store = RecordStore.openRecordStore("styxz2", false);

                ByteArrayOutputStream bouProgress   = new ByteArrayOutputStream();  
                DataOutputStream      douProgress	= new DataOutputStream(bouProgress);

                // write to the Byte and Data streams
                for (int i = 0; i < propData.length; i++)	// write each array item to props
                {   douProgress.writeInt(propData[i]);
                } 

                byte[] byteProgress = bouProgress.toByteArray();	// turn into a byte array

                // place the array in store at position 4
                store.setRecord(4, byteProgress, 0, byteProgress.length);

                // closes all streams
                douProgress.close();
                bouProgress.close();
                store.closeRecordStore();
        }
        catch(Exception e)
        {       
            e.printStackTrace();
            System.out.println("saveProp()");
        }

    }

    final void loadProps()
    {
        int[] propData = new int[30];

        try
        {                                                               // retrieve the record
                store = RecordStore.openRecordStore("styxz2", false);   // false == do not create, does it exist ?

                byte[] bytes = store.getRecord(4);			//retrieve record at position #4 - props

                // Access to the byte array
                ByteArrayInputStream  bisProgress = new ByteArrayInputStream(bytes);
                DataInputStream       disProgress = new DataInputStream(bisProgress);

                // retrieve props from the record
                for( int i = 0; i < 30; i++ )
                {   propData[i] = disProgress.readInt();
                }

                disProgress.close();
                bisProgress.close();
                store.closeRecordStore();

                // load the data into the inventory
                for( int i = 0; i < 30; )
                {  
                    // An id of -1 marks an empty slot and its count is not read. Otherwise a new
                    // prop is created from the id and the saved count is put back.
                    if( propData[i] == -1 )
                    {   //empty slot
                        Game.inventory.items[i >>1] = null;
                    }
                    else
                    { 
                        Game.inventory.items[i >>1] = Game.level.createSprite( propData[i], 0, 0 );
                        Game.inventory.items[i >>1].count = propData[i +1];
                    }
                // i steps by 2, so i >> 1 is the slot: ints 6 and 7 fill slot 3.
                i+=2;
                }

             
        }
        catch(Exception e){
                e.printStackTrace();
                System.out.println("readProp error");
        }


    }

    //  SHOP LOAD AND SAVE FUNCTIONS

	final void loadShop()
	{
                // Seven ints of shop data live in their own store, in record 1.
                try
		{                                                               // retrieve the record
			shopStore = RecordStore.openRecordStore("styxz2shop", false);   // false == do not create, does it exist ?

			byte[] bytes = shopStore.getRecord(1);                      //retrieve record at position #1 - shop

			// Access to the byte array
			ByteArrayInputStream bisStats = new ByteArrayInputStream(bytes);   // read byte array
			DataInputStream      disStats = new DataInputStream(bisStats);

			for( int i = 0; i < 7; i++ )
                        { Buffs.purchased[i] = (byte) disStats.readInt(); }
                    
			// close data streams
			disStats.close();
			bisStats.close();
			shopStore.closeRecordStore();
		} 
		catch(Exception e)
		{   
                    // Any read failure creates the shop store and appends seven zeros.
                    // Buffs.purchased is not changed on this path.
                    try
                    {
                        // SHOP
			shopStore = RecordStore.openRecordStore("styxz2shop", true);	// opens a record store with the given name

			int[] score = new int[7];
                        for( int i = 0; i < score.length; i++ )
                            score[i] = 0;

			ByteArrayOutputStream bouStats  = new ByteArrayOutputStream();      // converts data into a byte array
			DataOutputStream      douStats  = new DataOutputStream(bouStats);

			// Write to the Byte and Data streams
			for (int i = 0; i < score.length; i++)		// write each array item to shop
			{   douStats.writeInt(score[i]);
			} 
                    
			// Turn into a byte array
			byte[] byteStats = bouStats.toByteArray();	// turn into a byte array
                        shopStore.addRecord(byteStats, 0, byteStats.length);    // set the shop as a record (id pos 1)
                        
			// Close all the streams
			douStats.close();
			bouStats.close();
			shopStore.closeRecordStore();
                    }
                    catch( Exception ex )
                    {
                        ex.printStackTrace();
                        System.out.println("0000000");
                    }
                }
        }

     
	final void saveShop()
        {
		try
		{
			// SHOP
			int[] stats = new int[7];
        
                       
            for( int i = 0; i < 7; i++ )
               stats[i] = Buffs.purchased[i];

			// open the record
			shopStore = RecordStore.openRecordStore("styxz2shop", false);

			ByteArrayOutputStream bouStats  = new ByteArrayOutputStream();    // converts int array to byte array
			DataOutputStream      douStats	= new DataOutputStream(bouStats);

			// Write to the Byte and Data streams
			for (int i = 0; i < stats.length; i++)	// write each item of the array into the stream
			{   douStats.writeInt(stats[i]);
			} 

			// Turn into a byte array
			byte[] byteStats = bouStats.toByteArray();	// turn stream into a byte array

			// place the array in store at position 1
			shopStore.setRecord(1, byteStats, 0, byteStats.length);

			// closes all streams
			douStats.close();
			bouStats.close();
			shopStore.closeRecordStore();
		} 
		catch(Exception e)
		{
                        e.printStackTrace();
		}
	}

    final void loadAll()
    {   
        // loadStats runs first because it rebuilds the main store when it cannot be read, so the
        // loads after it find records 1 to 5.
        loadStats();
        loadProgress();
        loadChapter();
        loadProps();
        loadTable();
        loadShop();
    }

	/* saveAll() writes the stats, progress, chapter, props, table and shop
         * data to the record stores.
	*/
	public final void saveAll()
	{
                // Mode 30 is set before anything is written.
                game.setMode(30);
		// Each part catches its own exceptions, so a failed part does not stop the ones after it.
		saveStats();

		try		// catch errors opening the RecordStore
		{                                                               
			int[] progData = new int[dataSize];
			// Same 22-int layout as createRecords: the weapon, then items 0 to 20 at positions 1
			// to 21.
			progData[0] = game.player.level;

			for( int i = 0; i < 21; i++ )
			{   progData[i +1] = game.player.upgradeLevels[i]; 
			}

			// open the record
			store = RecordStore.openRecordStore("styxz2", false);

			// make a byte array output stream to convert data back into byte array
			ByteArrayOutputStream bouProg = new ByteArrayOutputStream();
			DataOutputStream      douProg = new DataOutputStream(bouProg);

			// write to the Byte and Data streams
			for (int i = 0; i < progData.length; i++)	// write each array item to progress
			{   douProg.writeInt(progData[i]);
			}

			// turn into a byte array
			byte[] byteProg = bouProg.toByteArray();		// turn progress into a byte array

			// write the byte stream to positon 2 in the records
			store.setRecord(2, byteProg, 0, byteProg.length);

			// close data streams
			douProg.close();								// flush and close all streams
			bouProg.close();
			store.closeRecordStore();
		}
                catch(Exception e)
                {       e.printStackTrace();
                        
                }

		saveChapter();
		saveProps();
		saveTable();
                saveShop();
	}



}
