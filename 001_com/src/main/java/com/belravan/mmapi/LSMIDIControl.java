package com.belravan.mmapi;

import com.belravan.hardware.MMAPINative;

import javax.microedition.media.MediaException;
import javax.microedition.media.control.MIDIControl;

/**
 *
 * MIDIControl that sends MIDI events to the player's native handle through MMAPINative.
 *
 */
class LSMIDIControl implements MIDIControl {
    /**
     * Its easHandle is read on every event, so events go to whatever handle the player holds at
     * that moment.
     */
    LSPlayer player;

    public LSMIDIControl(LSPlayer player) {
        this.player = player;
    }

    /**
     * Simply calls MMAPINative to create a short midi event on the player's handle. Exceptions from the native call
     * are printed and not rethrown.
     */
    public void shortMidiEvent(int event, int p1, int p2) throws IllegalStateException, IllegalArgumentException {
        try {
            MMAPINative.EAS_ShortMidiEvent(player.easHandle, event, p1, p2);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Checks validity of a channel The channel has to be between 0 and 15
     *
     * @param channel
     */
    void isChannelValid(int channel) {
        if (channel < 0 || channel > 15) {
            throw new IllegalArgumentException(" The channel is out of rengae : Allowed Range is ( 0 - 15 ) ");
        }
    }

    /**
     * Checks validity of a bank range between 0 and 16383
     *
     * @param bank
     */

    void isBankValid(int bank) {
        if (bank < 0 || bank > 16383) {
            throw new IllegalArgumentException(" The bank out of range : Allowed Range is ( 0 - 16383 ) ");
        }
    }

    /**
     * Checks validity of a program range between 0 and 127
     *
     * @param program
     */
    void isProgramValid(int program) {
        if (program < 0 || program > 127) {
            throw new IllegalArgumentException(" The program is out program : Allowed Range is ( 0 - 127 ) ");
        }
    }

    /**
     * Checks validity of a volume range between 0 and 127
     *
     * @param volume
     */
    void isVolumeValid(int volume) {
        if (volume < 0 || volume > 127) {
            throw new IllegalArgumentException(" The Volume is out range : Allowed Range is ( 0 - 127 ) ");
        }
    }

    /**
     * Set the program and bank for the given channel.
     *
     * @param channel
     *            Channel number [0-15]
     * @param bank
     *            if -1 bankControl will not be set
     * @param program
     *            program number [0-127]
     */

    public void setProgram(int channel, int bank, int program) {
        System.out.println("LSPlayerProxy.setProgram() with channel\t:\t" + channel + "\tbank\t:\t" + bank
                + "\tprogram\t:\t" + program);
        // 192 is 0xC0, the MIDI program change status. OR-ing in the channel fills the low nibble,
        // e.g. channel 3 gives 0xC3.
        final int PROGRAM_CHANGE = 192;
        final int CONTROL_BANK_CHANGE_MSB = 0;
        final int CONTROL_BANK_CHANGE_LSB = 32;
        // Channel and program are checked before any event is sent, so an invalid value sends
        // nothing.
        isChannelValid(channel);
        isProgramValid(program);
        // The bank is split across two controller messages. Bank 300 sends MSB 300 >> 7 = 2 on
        // controller 0 and LSB 300 & 0x7f = 44 on controller 32.
        if (bank != -1) { // check when bank have been passed a valid value
            isBankValid(bank);
            // set the msb
            shortMidiEvent(0xb0 | channel, CONTROL_BANK_CHANGE_MSB, bank >> 7);
            // set the lsb
            shortMidiEvent(0xb0 | channel, CONTROL_BANK_CHANGE_LSB, bank & 0x7f);
        }
        // Program change carries one data byte; the trailing 0 fills the unused second parameter.
        shortMidiEvent((PROGRAM_CHANGE | channel), program, 0);
    }

    /**
     * Set the volume of a particular channel
     *
     * @param channel
     *            Channel Number
     * @param volume
     *            Volume number [0-127]
     */
    public void setChannelVolume(int channel, int volume) {

        // Controller 7 is MIDI main volume. 0xb0 | channel is the control change status for that
        // channel, e.g. 0xB9 for channel 9.
        final int CONTROL_MAIN_VOLUME = 7;
        isChannelValid(channel);
        isVolumeValid(volume);
        shortMidiEvent(0xb0 | channel, CONTROL_MAIN_VOLUME, volume);
    }

    public boolean isBankQuerySupported() {
        return false;
    }

    public int getChannelVolume(int channel) {
        return -1;
    }

    public int[] getBankList(boolean param) throws MediaException {
        return null;
    }

    public int[] getProgram(int channel) throws MediaException {
        return null;
    }

    public int[] getProgramList(int bank) throws MediaException {
        return null;
    }

    public String getProgramName(int bank, int prog) throws MediaException {
        return null;
    }

    public String getKeyName(int bank, int prog, int key) throws MediaException {
        return null;
    }

    public int longMidiEvent(byte[] data, int offset, int length) {
        return -1;
    }

}
