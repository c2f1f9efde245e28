/*
 * Drives the plug-in end to end: each test feeds script lines (join, move, wait, or a sender's
 * name and a command) to ServerConsole.Run in a per-test temporary folder, captures all that is
 * printed to System.out and checks whole lines in it. Messages arrive as [name] text, and payment
 * lines come from SimpleEconomy. Only EnableWithoutEconomyDisablesItself builds its own Server, so
 * that no economy is registered.
 */
package nl.cyreren.mc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.ServerConsole;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs QWarp as the server console loads it, in a temporary folder, and reads what it prints:
 * messages as [NAME] message, payments, teleports and the log.
 */
class QwarpTest
{
    /**
     * The usage line the Command stub sends when the executor returns false, with the label qwarp;
     * tests count it to tell a handled command from a rejected one.
     */
    static final String USAGE = "/qwarp <warpname> to warp, /qwarp ? for help";

    @TempDir
    File m_Folder;

    /**
     * Swaps System.out for an auto-flushing UTF-8 buffer while a_Run executes; finally restores
     * the real stream even when a_Run throws, and the exception then propagates.
     */
    private String Capture( Executable a_Run ) throws Throwable
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut( new PrintStream( printed, true, StandardCharsets.UTF_8 ) );
        try
        {
            a_Run.execute();
        }
        finally
        {
            System.setOut( out );
        }
        return printed.toString( StandardCharsets.UTF_8 );
    }

    /** The console's lines, then stop. */
    private String Run( String... a_Lines ) throws Throwable
    {
        // Input ends after the last line, which the console treats like stop, so the plug-in is
        // disabled; each call starts a new Server on the same m_Folder, which is how a later call
        // sees files an earlier one wrote.
        return Capture( () -> ServerConsole.Run( getClass().getClassLoader(), m_Folder,
                new BufferedReader( new StringReader( String.join( "\n", a_Lines ) ) ) ) );
    }

    /**
     * Counts whole-line matches only, so an expected string must match a printed line to the
     * character.
     */
    private static long Count( String a_Printed, String a_Line )
    {
        return a_Printed.lines().filter( a_Line::equals ).count();
    }

    private static void Expect( String a_Printed, String... a_Lines )
    {
        for( String line : a_Lines )
        {
            assertTrue( Count( a_Printed, line ) > 0, "no line \"" + line + "\" in:\n" + a_Printed );
        }
    }

    @Test
    void EnableAnswersQwarpAndQw() throws Throwable
    {
        String printed = Run( "console qwarp warplist", "console qw warplist" );
        Expect( printed, "[INFO] [QWarp] Succesfully hooked in to Vault!", "[INFO] [QWarp] Succesfully enabled QWarp version: v1.0" );
        assertEquals( 2, Count( printed, "[console] [Qwarp] No existing warps yet" ), printed );
    }

    @Test
    void EnableWithoutEconomyDisablesItself() throws Throwable
    {
        // No Economy is registered here, so the plug-in disables itself, and Dispatch then answers
        // qwarp as an unknown command.
        Server server = new Server( m_Folder );
        String printed = Capture( () -> {
            server.LoadPlugin( getClass().getClassLoader() );
            server.Dispatch( new CommandSender( "console", true, Set.of() ), "qwarp warplist" );
        } );
        Expect( printed, "[SEVERE] [QWarp] Unable to find Vault, disabling plug-in", "[console] Unknown command. Type \"/help\" for help." );
    }

    @Test
    void UsageAndHelpShowWhatTheSenderMayRun() throws Throwable
    {
        // Bob types the alias qw, so the usage shows /qw in place of <command>; Alice, with only
        // qwarp.create, must see create but not the admin lines.
        String printed = Run( "join Bob 0 qwarp.warp", "join Alice 0 qwarp.create", "Bob qw", "Alice qwarp help", "console qwarp ?" );
        Expect( printed, "[Bob] Usage: /qwarp ?", "[Bob] /qw <warpname> to warp, /qw ? for help",
                "[Alice] /qwarp create - Buy a warp for 100.00", "[console] Admin Commands:", "[console] /qwarp delete - Delete a warp" );
        assertEquals( 0, Count( printed, "[Alice] /qwarp delete - Delete a warp" ), printed );
        assertEquals( 0, Count( printed, "[Alice] Admin Commands:" ), printed );
    }

    @Test
    void CreateStandsAtThePlayersSpotAndCharges() throws Throwable
    {
        // x:5 and z:-4 are the floors of 5.5 and -3.2, so -3.2 goes down rather than toward zero;
        // Home1 comes back as home1, and 500 less 100.00 leaves 400.00.
        String printed = Run( "join Alice 500 qwarp.create", "move Alice 5.5 70 -3.2", "Alice qwarp create Home1", "console qwarp info home1" );
        Expect( printed, "Alice paid 100.00, balance 400.00", "[Alice] [Qwarp] Succesfully created warp: home1",
                "[console] [Qwarp] Warp: home1 Owner: Alice x:5 y:70 z:-4" );
    }

    @Test
    void RenameAndDelete() throws Throwable
    {
        String printed = Run( "join Alice 500 qwarp.create qwarp.rename qwarp.delete", "Alice qwarp create home1",
                "Alice qwarp rename home1 house", "console qwarp warplist", "Alice qwarp delete house", "console qwarp warplist" );
        Expect( printed, "[Alice] [Qwarp] Succesfully renamed warp home1 to house", "[console] [Qwarp] Warps: house",
                "[Alice] [Qwarp] Succesfully removed warp house", "[console] [Qwarp] No existing warps yet" );
    }

    @Test
    void InviteUninviteListAndIlist() throws Throwable
    {
        String printed = Run( "join Alice 500 qwarp.create qwarp.invite qwarp.uninvite qwarp.list", "join Bob 0 qwarp.ilist",
                "Alice qwarp create home1", "Alice qwarp list home1", "Alice qwarp invite Bob home1", "Alice qwarp list home1",
                "Bob qwarp ilist", "Alice qwarp uninvite Bob home1", "Bob qwarp ilist" );
        Expect( printed, "[Alice] [Qwarp] There is nobody invited to this warp yet", "[Alice] [Qwarp] Succesfully invited Bob to the warp",
                "[Alice] [Qwarp] Invited Players: Bob", "[Bob] [Qwarp] Invited to: home1",
                "[Alice] [Qwarp] Succesfully uninvited Bob to the warp", "[Bob] [Qwarp] You have not been invited to any warps yet" );
        assertEquals( 0, Count( printed, "[Bob] " + USAGE ), printed );
    }

    @Test
    void WarpChargesAndTeleportsAfterTheWarmup() throws Throwable
    {
        // wait 4.95 advances 99 ticks and wait 0.05 one more, 100 ticks or 5 seconds; the warplist
        // runs between them, so the indexOf check shows Bob moves only on the last tick.
        String printed = Run( "join Alice 500 qwarp.create qwarp.invite", "join Bob 50 qwarp.warp", "move Alice 5 70 5",
                "Alice qwarp create home1", "Alice qwarp invite Bob home1", "Bob qwarp home1", "wait 4.95", "console qwarp warplist", "wait 0.05" );
        Expect( printed, "Bob paid 10.00, balance 40.00", "[Bob] [Qwarp] Warping to home1 in 5 seconds", "[console] [Qwarp] Warps: home1",
                "Bob now stands at world 5.0 70.0 5.0", "[Bob] [Qwarp] Succesfully warped to home1" );
        assertTrue( printed.indexOf( "Bob now stands" ) > printed.indexOf( "[console] [Qwarp] Warps: home1" ), printed );
        assertEquals( 0, Count( printed, "[Bob] " + USAGE ), printed );
    }

    @Test
    void AdminInfoWarplistRelocateSetowner() throws Throwable
    {
        // Root stands at 7, 80, 9 when relocating, so info must show those coordinates and Bob as
        // owner, though Bob never joined.
        String printed = Run( "join Alice 500 qwarp.create", "join Root 0 qwarp.admin", "Alice qwarp create home1", "move Root 7 80 9",
                "Root qwarp relocate home1", "Root qwarp setowner home1 Bob", "Root qwarp info home1", "Root qwarp warplist" );
        Expect( printed, "[Root] [Qwarp] Succesfully relocated warp", "[Root] [Qwarp] Succesfully set new owner",
                "[Root] [Qwarp] Warp: home1 Owner: Bob x:7 y:80 z:9", "[Root] [Qwarp] Warps: home1" );
    }

    @Test
    void SaveReloadAndRestartKeepExactlyTheMapsWarps() throws Throwable
    {
        File warps = new File( m_Folder, "plugins/QWarp/warps.yml" );
        Run( "join Alice 500 op", "Alice qwarp create home1", "Alice qwarp create mine", "Alice qwarp create old1" );
        assertTrue( Files.readString( warps.toPath() ).contains( "old1:" ) );

        // mine is deleted and old1 renamed before the save, while temp1 comes after it and is
        // dropped by reload, so info fails for those three.
        String printed = Run( "join Alice 500 op", "Alice qwarp home1", "Alice qwarp delete mine", "Alice qwarp rename old1 new1",
                "Alice qwarp save", "Alice qwarp create temp1", "Alice qwarp reload", "console qwarp info home1", "console qwarp info new1",
                "console qwarp info mine", "console qwarp info old1", "console qwarp info temp1" );
        Expect( printed, "[Alice] [Qwarp] Succesfully warped to home1", "[Alice] [Qwarp] Succesfully saved all warps",
                "[console] [Qwarp] Warp: home1 Owner: Alice x:0 y:64 z:0", "[console] [Qwarp] Warp: new1 Owner: Alice x:0 y:64 z:0" );
        assertEquals( 3, Count( printed, "[console] [Qwarp] The warp you requested does not exist" ), printed );

        String saved = Files.readString( warps.toPath() );
        assertTrue( saved.contains( "home1:" ) && saved.contains( "new1:" ), saved );
        // The file written when the second server stops must hold home1 and new1 only.
        assertFalse( saved.contains( "mine:" ) || saved.contains( "old1:" ) || saved.contains( "temp1:" ), saved );
    }

    @Test
    void CreateAndRenameNameRules() throws Throwable
    {
        String printed = Run( "join Alice 500 qwarp.create qwarp.rename", "Alice qwarp create abc", "Alice qwarp create 1home",
                "Alice qwarp create abcdefghijklmnopq", "Alice qwarp create ho_me", "Alice qwarp create spawn", "Alice qwarp create abcd",
                "Alice qwarp create ABCD", "Alice qwarp create efgh", "Alice qwarp rename abcd efgh", "Alice qwarp rename abcd 1bad" );
        // abc has 3 letters and abcdefghijklmnopq 17, just outside 4-16.
        assertEquals( 5, Count( printed, "[Alice] [Qwarp] Invalid name, keep it between 4-16 letters and do not start with a number" ), printed );
        assertEquals( 2, Count( printed, "[Alice] [Qwarp] This warp name is already taken" ), printed );
        Expect( printed, "[Alice] [Qwarp] Illegal name, please don't use this type of names", "Alice paid 100.00, balance 300.00" );
        // 500 less two prices of 100.00 gives 300.00; never reaching 200.00 shows only two creates
        // were charged, so ABCD, differing from abcd only in case, cost nothing.
        assertEquals( 0, Count( printed, "Alice paid 100.00, balance 200.00" ), printed );
    }

    @Test
    void ShortFundsForCreateAndWarp() throws Throwable
    {
        // 109.99 covers one create and leaves 9.99, short of a second create and of the 10.00
        // warp, so Alice is neither charged again nor moved.
        String printed = Run( "join Alice 109.99 qwarp.create qwarp.warp", "Alice qwarp create home1", "Alice qwarp create home2",
                "Alice qwarp home1" );
        Expect( printed, "[Alice] [Qwarp] Insufficient funds, you need 100.00", "[Alice] [Qwarp] Insufficient funds, you need 10.00",
                "[Alice] " + USAGE );
        assertFalse( printed.contains( "Alice now stands" ) || printed.contains( "Alice paid 10.00" ), printed );
    }

    @Test
    void NotOwnerNotInvitedAndUnknownWarps() throws Throwable
    {
        // Bob has every owner-only permission, yet Alice owns home1, so each such command on it is
        // refused and Bob is never charged.
        String printed = Run( "join Alice 500 qwarp.create qwarp.invite qwarp.uninvite",
                "join Bob 500 qwarp.rename qwarp.delete qwarp.invite qwarp.uninvite qwarp.list qwarp.warp", "Alice qwarp create home1",
                "Bob qwarp rename home1 bobs", "Bob qwarp delete home1", "Bob qwarp invite Bob home1", "Bob qwarp uninvite Bob home1",
                "Bob qwarp list home1", "Bob qwarp home1", "Alice qwarp invite Bob home1", "Alice qwarp invite Bob home1",
                "Alice qwarp uninvite Carl home1", "Bob qwarp nowhere", "Bob qwarp delete nowhere", "Bob qwarp invite Bob nowhere" );
        assertEquals( 2, Count( printed, "[Bob] [Qwarp] You're not the owner of this warp" ), printed );
        assertEquals( 3, Count( printed, "[Bob] [Qwarp] You are not the owner of warp home1" ), printed );
        Expect( printed, "[Bob] [Qwarp] You're not invited to this warp", "[Alice] [Qwarp] Bob is already invited",
                "[Alice] [Qwarp] Player Carl is not invited to this warp", "[Bob] [Qwarp] Invalid warp or command", "[Bob] " + USAGE,
                "[Bob] [Qwarp] The warp you requested does not exist", "[Bob] [Qwarp] Couldn't find the warp named nowhere" );
        assertFalse( printed.contains( "Bob paid" ), printed );
    }

    @Test
    void AdminIgnorewarppriceAndIgnorewarmupPermissions() throws Throwable
    {
        // Bob's ignore permissions make his warp cost 0.00 and move him with no wait; Carl, an
        // admin but not invited, pays 10.00 and is never moved, since the clock never advances.
        String printed = Run( "join Alice 500 qwarp.create qwarp.invite", "join Bob 100 qwarp.warp qwarp.ignorewarpprice qwarp.ignorewarmup",
                "join Carl 100 qwarp.warp qwarp.delete qwarp.admin", "move Alice 5 70 5", "Alice qwarp create home1",
                "Alice qwarp invite Bob home1", "Bob qwarp home1", "Bob qwarp reload", "Bob qwarp create bobs", "Carl qwarp home1",
                "Carl qwarp delete home1" );
        Expect( printed, "Bob paid 0.00, balance 100.00", "Bob now stands at world 5.0 70.0 5.0", "[Bob] [Qwarp] Succesfully warped to home1",
                "[Bob] [Qwarp] Invalid warp or command", "[Bob] " + USAGE, "Carl paid 10.00, balance 90.00",
                "[Carl] [Qwarp] Warping to home1 in 5 seconds", "[Carl] [Qwarp] Succesfully removed warp home1" );
        assertFalse( printed.contains( "Succesfully reloaded" ) || printed.contains( "Carl now stands" ), printed );
    }

    @Test
    void ConsoleIsRefusedForRelocateAndPlayerCommands() throws Throwable
    {
        String printed = Run( "console qwarp relocate home1", "console qwarp create home1" );
        Expect( printed, "[console] [Qwarp] You're not allow to run this command from console", "[console] " + USAGE );
        assertFalse( printed.contains( "Succesfully created" ), printed );
    }

    @Test
    void WrongNumberOfArguments() throws Throwable
    {
        // Alice is an operator, so only argument counts are wrong; each command answers with its
        // own syntax line and no general usage line.
        String printed = Run( "join Alice 500 op", "Alice qwarp create", "Alice qwarp rename a", "Alice qwarp invite Bob", "Alice qwarp uninvite Bob",
                "Alice qwarp list", "Alice qwarp ilist x", "Alice qwarp delete", "Alice qwarp relocate", "Alice qwarp info",
                "Alice qwarp warplist x", "Alice qwarp setowner a" );
        Expect( printed, "[Alice] [Qwarp] /qwarp create <warpname>", "[Alice] [Qwarp] /qwarp rename <old_name> <new_name>",
                "[Alice] [Qwarp] /qwarp invite <playername> <warpname>", "[Alice] [Qwarp] /qwarp uninvite <playername> <warpname>",
                "[Alice] [Qwarp] /qwarp list <warpname>", "[Alice] [Qwarp] /qwarp ilist", "[Alice] [Qwarp] /qwarp delete <warpname>",
                "[Alice] [Qwarp] /qwarp relocate <warpname>", "[Alice] [Qwarp] /qwarp info <warpname>", "[Alice] [Qwarp] /qwarp warplist",
                "[Alice] [Qwarp] /qwarp setowner <warpname> <newowner>" );
        assertEquals( 0, Count( printed, "[Alice] " + USAGE ), printed );
    }
}
